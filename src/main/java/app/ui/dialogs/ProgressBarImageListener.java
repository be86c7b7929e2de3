package app.ui.dialogs;

import android.view.View;
import android.widget.ProgressBar;

import e3.a_2;

import t3.c_2;

import u3.f_2;

public final class ProgressBarImageListener implements c_2
{

    public final ProgressBar       progressBar;


    public ProgressBarImageListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Both callbacks only hide the progress bar. Neither one touches the image.
     */
    @Override
    public void b() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void a(Object resource, Object model, f_2 target, a_2 dataSource, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
    }
}
