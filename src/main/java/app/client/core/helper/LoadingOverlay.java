package app.client.core.helper;

import android.view.View;
import android.widget.ProgressBar;

/**
 * While loading, the progress bar among the given views shows and the others are hidden.
 */
public class LoadingOverlay {

    private final View[] views;

    public LoadingOverlay(View[] views) {
        this.views = views;
    }

    public void showLoading() {
        for (View view : views) {
            view.setVisibility(view instanceof ProgressBar ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void hideLoading() {
        for (View view : views) {
            view.setVisibility(view instanceof ProgressBar ? View.GONE : View.VISIBLE);
        }
    }
}
