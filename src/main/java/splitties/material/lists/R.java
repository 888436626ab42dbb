package splitties.material.lists;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int checkbox = 2131362041;

        public static final int toggle = 2131362733;
    }
}
