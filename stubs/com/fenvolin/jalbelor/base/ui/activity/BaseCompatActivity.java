/** Stand-in for the host's base activity (com.fenvolin.jalbelor.base.ui.activity.BaseCompatActivity): a Topbar over the content, loading and error views, secretary layouts and result dispatch. */
package com.fenvolin.jalbelor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvolin.jalbelor.base.ui.StatusLayout;
import com.fenvolin.jalbelor.boostbus.BoostbusService;
import com.fenvolin.lib.butterfork.Binder;
import com.fenvolin.lib.butterfork.annotation.ContentView;
import com.fenvolin.lib.design.widget.appbar.Topbar;
import com.fenvolin.lib.router.KDRouter;
import com.fenvolin.lib.wdpermission.WDPermission;

public class BaseCompatActivity extends AppCompatActivity {

    private Topbar topbar;
    private StatusLayout statusLayout;

    /** Sets the layout, title and top bar given by the page's secretary, if any, then binds @BindView fields. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentView contentView = Binder.findSecretaryContentView(getClass(), BaseCompatActivity.class);
        if (contentView != null) {
            setContentView(contentView.value());
            topbar.setVisibility(contentView.appbar() ? View.VISIBLE : View.GONE);
            if (contentView.title() != 0) {
                setTitle(contentView.title());
            }
            Binder.bind(this, getWindow().getDecorView());
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        ensureFrame();
        statusLayout.setContent(getLayoutInflater().inflate(layoutResID, statusLayout, false));
    }

    @Override
    public void setContentView(View view) {
        ensureFrame();
        statusLayout.setContent(view);
    }

    private void ensureFrame() {
        if (statusLayout != null) {
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        topbar = new Topbar(this);
        root.addView(topbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        statusLayout = new StatusLayout(this);
        root.addView(statusLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
        setSupportActionBar(topbar);
    }

    public Topbar getTopbar() {
        return topbar;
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

    /** The loading view (null before a content view is set). */
    public View getLoadingView() {
        return statusLayout == null ? null : statusLayout.getLoadingView();
    }

    /** The error view (null before a content view is set). */
    public TextView getErrorView() {
        return statusLayout == null ? null : statusLayout.getErrorView();
    }

    public void setSupportCallbackResult(int resultCode, Intent data) {
        setResult(resultCode, data);
    }

    /** Hook for messages handed to the page; does nothing here. */
    public void handleMessage(Intent intent) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KDRouter.dispatchResult(requestCode, resultCode, data);
        BoostbusService.dispatchResult(requestCode, resultCode, data);
    }

    /** Hands the system's permission answer on to the permission library, which keeps the waiting listener. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WDPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
