package app.parking;

import android.view.View;
import android.widget.ProgressBar;

import images.LoadCallback;

/**
 * The bar is hidden both on success and when hide is called, so it never stays visible after
 * either callback.
 */
public final class ProgressBarHider implements LoadCallback {

    public final ProgressBar progressBar;

    public ProgressBarHider(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void hide() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
    }
}
