package androidx.databinding;

/**
 * The binding adapters' component; this app's layouts use none, so it declares nothing.
 */
public interface DataBindingComponent {
}
