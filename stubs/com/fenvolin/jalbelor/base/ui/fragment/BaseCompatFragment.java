/** Stand-in for the host's base fragment (com.fenvolin.jalbelor.base.ui.fragment.BaseCompatFragment): content from the secretary, @ContentView or onCreateContentView, with loading and error views. */
package com.fenvolin.jalbelor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvolin.jalbelor.base.ui.StatusLayout;
import com.fenvolin.lib.butterfork.Binder;
import com.fenvolin.lib.butterfork.annotation.ContentView;
import com.fenvolin.lib.log.Logger;

public class BaseCompatFragment extends Fragment {

    protected Logger logger = Logger.getLogger(getClass().getSimpleName());

    private StatusLayout statusLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statusLayout = new StatusLayout(inflater.getContext());
        int layout = findLayout();
        View content;
        if (layout != 0) {
            content = inflater.inflate(layout, statusLayout, false);
        } else {
            content = onCreateContentView(inflater, container, savedInstanceState);
        }
        statusLayout.setContent(content);
        Binder.bind(this, statusLayout);
        return statusLayout;
    }

    /** The layout from the secretary, else from @ContentView on the class or a superclass, else 0. */
    private int findLayout() {
        ContentView contentView = Binder.findSecretaryContentView(getClass(), BaseCompatFragment.class);
        if (contentView != null) {
            return contentView.value();
        }
        for (Class<?> c = getClass(); c != null && c != BaseCompatFragment.class; c = c.getSuperclass()) {
            ContentView annotation = c.getAnnotation(ContentView.class);
            if (annotation != null) {
                return annotation.value();
            }
        }
        return 0;
    }

    /** Gives the content view when neither a secretary nor @ContentView names a layout. */
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void showLoading(String msg, boolean cancelable, boolean hideContent) {
        if (statusLayout != null) {
            statusLayout.showLoading(msg, cancelable, hideContent);
        }
    }

    public void hideLoading() {
        if (statusLayout != null) {
            statusLayout.hideLoading();
        }
    }

    public void showError(String message) {
        if (statusLayout != null) {
            statusLayout.showError(message);
        }
    }

    public void hideError() {
        if (statusLayout != null) {
            statusLayout.hideError();
        }
    }

    /** The loading view (null before the view is created). */
    public View getLoadingView() {
        return statusLayout == null ? null : statusLayout.getLoadingView();
    }

    /** The error view (null before the view is created). */
    public TextView getErrorView() {
        return statusLayout == null ? null : statusLayout.getErrorView();
    }

    public boolean isNeedOverlay() {
        return false;
    }
}
