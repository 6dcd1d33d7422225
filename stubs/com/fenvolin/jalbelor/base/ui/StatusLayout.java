/** Stand-in for the host's page frame (com.fenvolin.jalbelor.base.ui): holds a page's content plus its loading view and error view, used by BaseCompatActivity and BaseCompatFragment. */
package com.fenvolin.jalbelor.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StatusLayout extends FrameLayout {

    private View content;
    private final LinearLayout loadingView;
    private final TextView loadingText;
    private final TextView errorView;
    private boolean loadingCancelable;

    public StatusLayout(Context context) {
        super(context);
        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setClickable(true);
        loadingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingCancelable) {
                    hideLoading();
                }
            }
        });
        loadingView.addView(new ProgressBar(context), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingText = new TextView(context);
        loadingText.setGravity(Gravity.CENTER);
        loadingView.addView(loadingText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        errorView.setBackgroundColor(Color.WHITE);
        errorView.setClickable(true);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Puts view under the loading and error views, in place of the previous content. */
    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        if (view != null) {
            addView(view, 0);
        }
    }

    public View getContent() {
        return content;
    }

    /** Shows the loading view with msg; cancelable lets a tap on it hide it; hideContent hides the content. */
    public void showLoading(String msg, boolean cancelable, boolean hideContent) {
        loadingCancelable = cancelable;
        loadingText.setText(msg);
        loadingText.setVisibility(TextUtils.isEmpty(msg) ? GONE : VISIBLE);
        loadingView.setVisibility(VISIBLE);
        if (content != null) {
            content.setVisibility(hideContent ? GONE : VISIBLE);
        }
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
        if (content != null) {
            content.setVisibility(VISIBLE);
        }
    }

    public void showError(String message) {
        errorView.setText(message);
        errorView.setVisibility(VISIBLE);
    }

    public void hideError() {
        errorView.setVisibility(GONE);
    }

    public View getLoadingView() {
        return loadingView;
    }

    public TextView getErrorView() {
        return errorView;
    }
}
