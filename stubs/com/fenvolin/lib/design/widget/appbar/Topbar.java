/** Stand-in for the host's top bar widget (com.fenvolin.lib.design.widget.appbar.Topbar): an AppCompat Toolbar holding a horizontal progress bar. */
package com.fenvolin.lib.design.widget.appbar;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

public class Topbar extends Toolbar {

    private final ProgressBar progressBar;

    public Topbar(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        addView(progressBar, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public boolean isProgressShowing() {
        return progressBar.getVisibility() == VISIBLE;
    }

    public int getProgress() {
        return progressBar.getProgress();
    }
}
