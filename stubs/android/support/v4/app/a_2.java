/*
 * Stand-in for the support library's activity helper that the permission notice calls on cancel
 * (not served by Maven Central): it closes the app by finishing the task's activities.
 */
package android.support.v4.app;

import android.app.Activity;

public class a_2 {

    public static void a(Activity activity) {
        activity.finishAffinity();
    }
}
