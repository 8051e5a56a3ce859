package app.parking;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

/**
 * The bar is hidden both on success and on error, so it never stays visible after
 * either callback.
 */
public final class ProgressBarHider implements Callback {

    public final ProgressBar progressBar;

    public ProgressBarHider(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onError(Exception e) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
    }
}
