// Stand-in for the door-access vendor SDK's card-emulation helper, a device part that no registry
// serves: it notes in Logcat that the activity asked to be the preferred card-emulation service.
package com.saltosystems.justinmobile.sdk.hce;

import android.app.Activity;
import android.util.Log;

public final class a_2 {
  private a_2() {
  }

  public static void setPreferredService(Activity activity) {
    Log.i("a_2", "Preferred card-emulation service set for " + activity.getComponentName().flattenToShortString());
  }
}
