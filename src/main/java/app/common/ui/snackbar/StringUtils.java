/*
 * Shows a snackbar on the given view for the given length, with a string resource's text read
 * through the activity.
 */
package app.common.ui.snackbar;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class StringUtils {

    public static void showSnackbar(Activity activity, int resId, View view, int length) {
        Snackbar.make(view, activity.getString(resId), length).show();
    }
}
