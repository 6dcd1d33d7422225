/*
 * Dismisses dialog-like fragments by calling onDismiss(null) on visible fragments that implement
 * DialogInterface.OnDismissListener. It searches the host activity's fragments and, for each added
 * fragment that does not match, one level of its child fragments.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class VShareModal extends WXModule {

    @JSMethod
    public void dismiss() {
        // Nothing happens when the instance context is not a FragmentActivity.
        if (mWXSDKInstance.getContext() instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) mWXSDKInstance.getContext()).getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isAdded()) {
                    if (fragment.isVisible() && fragment instanceof DialogInterface.OnDismissListener) {
                        ((DialogInterface.OnDismissListener) fragment).onDismiss(null);
                    } else if (fragment.getChildFragmentManager() != null && fragment.getChildFragmentManager().getFragments() != null) {
                        // Children are searched only when their parent was not dismissed itself,
                        // and only one level deep.
                        for (Fragment childFragment : fragment.getChildFragmentManager().getFragments()) {
                            if (childFragment != null && childFragment.isAdded() && childFragment.isVisible() && childFragment instanceof DialogInterface.OnDismissListener) {
                                ((DialogInterface.OnDismissListener) childFragment).onDismiss(null);
                            }
                        }
                    }
                }
            }
        }

    }
}
