/*
 * Exposes toast, alert, confirm and prompt dialogs, plus loading and error overlays, to Weex
 * JavaScript under the module name vModal. The dialog methods read their texts from a JSON options
 * object and fill missing values with the defaults declared here. They report the tapped button
 * back through the JS callback. Every dialog shown is registered through tracking(), so destroy()
 * can dismiss whatever is still open when the instance goes away. Loading and error calls are not
 * drawn here; they are forwarded to the hosting Activity, or to visible fragments that implement
 * IModalModule.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.android.lib.wdutils.WDToastUtils;
import com.fenvolin.lib.design.widget.dialog.AlertDialog;
import com.fenvolin.lib.design.widget.dialog.EditTextAlertDialog;
import com.fenvolin.lib.design.widget.dialog.TextAlertDialog;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *     vModal模块
 * <pre/>
 * 供js统一调用
 */

public class VModalModule extends WXSDKEngine.DestroyableModule {

    public static final String MODULE_NAME = "vModal";
    /**
     * Keys read from the JS options object; RESULT and DATA are the keys of the map that prompt
     * hands back to its callback.
     */
    public static final String DURATION = "duration";
    public static final String MESSAGE = "message";
    public static final String OK_TITLE = "okTitle";
    public static final String CANCEL_TITLE = "cancelTitle";
    public static final String DEFAULT = "default";
    public static final String HINT = "hint";
    public static final String RESULT = "result";
    public static final String DATA = "data";

    /**
     * Replaces any missing message, hint or default text, so the dialog builders always receive a
     * non-null string.
     */
    public static final String EMPTY_TEXT = "";
    /**
     * Button titles used when the options give none, or give an empty one.
     */
    public static final String OK = "确认";
    public static final String CANCEL = "取消";

    /**
     * Shows a native toast, and nothing at all when message is missing or empty. Duration is
     * compared against 3: a duration of 4 maps to Toast.LENGTH_LONG, while 3, 0 or an absent key
     * map to LENGTH_SHORT.
     */
    @JSMethod(uiThread = true)
    public void toast(JSONObject options) {
        String message = EMPTY_TEXT;
        int duration = 0;
        // A parse failure is only logged; message keeps whatever was read before the exception,
        // and the empty check below decides whether anything shows.
        try{
            if(options != null) {
                message = options.getString(MESSAGE);
                duration = options.containsKey(DURATION) ? options.getInteger(DURATION) : 0;
            }
        } catch (Exception e) {
            WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
        }
        if(TextUtils.isEmpty(message)){
            WXLogUtils.e("[WXModalUIModule] toast param parse is null ");
            return;
        }
        int durationType = (duration > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            WDToastUtils.show(mWXSDKInstance.getContext(), message, durationType);
    }

    /**
     * Single-button dialog. It needs an Activity context; any other context logs and returns, and
     * the callback is never invoked. A missing okTitle comes through as null here and is replaced
     * by OK inside buildAlertDialog.
     */
    @JSMethod(uiThread = true)
    public void alert(JSONObject options, final JSCallback callback) {
        if(!(mWXSDKInstance.getContext() instanceof Activity)){
            WXLogUtils.e("[WXModalUIModule] when call alert mWXSDKInstance.getContext() must instanceof Activity");
            return;
        }
        String okTitle = OK ;
        String message = EMPTY_TEXT ;
        try{
            if(options != null) {
                message = options.getString(MESSAGE);
                okTitle = options.getString(OK_TITLE);
            }
        } catch (Exception e) {
            WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
        }
        buildAlertDialog(message, okTitle, null, callback);
    }

    /**
     * Two-button dialog. The callback receives the title of the tapped button, so JS tells the
     * buttons apart by comparing it with the titles it passed. Unlike alert, a non-Activity
     * context returns without logging.
     */
    @JSMethod(uiThread = true)
    public void confirm(JSONObject options, final JSCallback callback) {
        if(!(mWXSDKInstance.getContext() instanceof Activity)){
            return;
        }
        String okTitle = OK ;
        String cancelTitle = CANCEL;
        String message = EMPTY_TEXT ;
        try{
            if(options != null) {
                message = options.getString(MESSAGE);
                okTitle = options.getString(OK_TITLE);
                cancelTitle = options.getString(CANCEL_TITLE);
                // An empty cancel title must be replaced here, because buildAlertDialog leaves out
                // the negative button when cancelTitle is empty, which would turn the confirm into
                // an alert.
                if(TextUtils.isEmpty(cancelTitle)){
                    cancelTitle = CANCEL;
                }
            }
        } catch (Exception e) {
            WXLogUtils.e("[WXModalUIModule] confirm param parse error ", e);
        }
        buildAlertDialog(message, okTitle, cancelTitle, callback);
    }

    /**
     * Text-input dialog. Both buttons report a map with result set to the button title and data
     * set to the current field text, so cancelling still returns what was typed. Example: no
     * okTitle is given, the user types abc and taps the positive button; the callback receives
     * result equal to OK and data equal to abc.
     */
    @JSMethod(uiThread = true)
    public void prompt(JSONObject options, final JSCallback callback){
        if(!(mWXSDKInstance.getContext() instanceof Activity)){
            return;
        }
        final String okResult,cancelResult;
        String message = EMPTY_TEXT;
        String defVal = EMPTY_TEXT ;
        String hintVal = EMPTY_TEXT ;
        String okTitle = OK ;
        String cancelTitle = CANCEL;
        try{
            if(options != null) {
                message = options.getString(MESSAGE);
                okTitle = options.getString(OK_TITLE);
                cancelTitle = options.getString(CANCEL_TITLE);
                defVal = options.getString(DEFAULT);
                hintVal = options.getString(HINT);
            }
        } catch (Exception e) {
            WXLogUtils.e("[WXModalUIModule] confirm param parse error ", e);
        }
        // Every option is normalised after parsing, so a parse failure partway through still
        // leaves non-null values for the builder.
        if(TextUtils.isEmpty(message)){
            message = EMPTY_TEXT;
        }
        if(TextUtils.isEmpty(hintVal)){
            hintVal = EMPTY_TEXT;
        }
        if(TextUtils.isEmpty(defVal)){
            defVal = EMPTY_TEXT;
        }
        if(TextUtils.isEmpty(okTitle)){
            okTitle = OK;
        }
        if(TextUtils.isEmpty(cancelTitle)){
            cancelTitle = CANCEL;
        }
        // Final copies are needed because the anonymous listeners below capture them, while
        // okTitle and cancelTitle were reassigned above.
        okResult = okTitle;
        cancelResult = cancelTitle;
        // setCancelable(false) keeps the user from leaving the prompt without choosing one of the
        // two buttons.
        tracking(new EditTextAlertDialog
                .Builder(mWXSDKInstance.getContext())
                .setMessage(message)
                .setCancelable(false)
                .setSelectAll(false)
                .setHint(hintVal)
                .setText(defVal)
                .setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(callback != null){
                            Map<String, Object> result = new HashMap<>();
                            result.put(RESULT,okResult);
                            // The cast holds because this listener is attached only to the
                            // EditTextAlertDialog built in this method.
                            result.put(DATA,((EditTextAlertDialog)dialog).getEditText().getText().toString());
                            callback.invoke(result);
                        }
                    }
                })
                .setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != callback) {
                            Map<String, Object> result = new HashMap<>();
                            result.put(RESULT, cancelResult);
                            result.put(DATA, ((EditTextAlertDialog) dialog).getEditText().getText().toString());
                            callback.invoke(result);
                        }
                    }
                })
                .show());
    }

    /**
     * Shared by alert and confirm. A null or empty cancelTitle yields a single positive button;
     * otherwise a negative button is added. The callback receives the tapped button's title
     * string, not a map as in prompt.
     */
    private void buildAlertDialog(String message, String okTitle, String cancelTitle, final JSCallback jsCallback) {
        final String okResult;
        if(TextUtils.isEmpty(message)){
            message = EMPTY_TEXT;
        }
        if(TextUtils.isEmpty(okTitle)){
            okTitle = OK + EMPTY_TEXT;
        }
        okResult = okTitle;
        // Not cancelable, so the user must pick a button to close it.
        TextAlertDialog.Builder dialogBuilder = new TextAlertDialog.Builder(mWXSDKInstance.getContext())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(jsCallback != null){
                            jsCallback.invoke(okResult);
                        }
                    }
                });
        if(!TextUtils.isEmpty(cancelTitle)){
            dialogBuilder.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(jsCallback != null){
                        jsCallback.invoke(cancelTitle);
                    }
                }
            });
        }
        // Registered after show(), so destroy() can dismiss it if the page goes away while it is
        // still open.
        tracking(dialogBuilder.show());
    }

    /**
     * Forwards to the host instead of drawing a spinner itself; canCancel is always passed as
     * false.
     */
    @JSMethod(uiThread = true)
    public void showLoading(JSONObject options){
        String msg = null;
        boolean hideContent = false;
        if (options != null) {
            try{
                msg = options.getString("msg");
                hideContent = options.getBoolean("hideContent");

            }catch (Exception e){
                // Reached when hideContent cannot be read as a boolean, including when it is
                // absent, since a null Boolean fails unboxing; msg is read again and hideContent
                // falls back to false.
                msg = options.getString("msg");
                hideContent = false;
            }
        }
        // A context that implements IModalModule takes precedence, and fragments are searched only
        // when it does not. If neither matches, the call is dropped without a log.
        if (mWXSDKInstance.getContext() instanceof IModalModule){
            ((IModalModule) mWXSDKInstance.getContext()).wxShowLoading(msg, false, hideContent);
        }else if (mWXSDKInstance.getContext() instanceof FragmentActivity){
            // Every matching fragment receives the call, not just the first: a visible top-level
            // IModalModule fragment, or otherwise the visible IModalModule children of that
            // fragment, one level deep.
            for (Fragment fragment : ((FragmentActivity) mWXSDKInstance.getContext()).getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isAdded()) {
                    if (fragment.isVisible() && fragment instanceof IModalModule) {
                        ((IModalModule) fragment).wxShowLoading(msg, false, hideContent);
                    } else {
                        if (fragment.getChildFragmentManager() != null && fragment.getChildFragmentManager().getFragments() != null) {
                            for (Fragment childFragment : fragment.getChildFragmentManager().getFragments()) {
                                if (childFragment != null && childFragment.isAdded() && childFragment.isVisible() && childFragment instanceof IModalModule) {
                                    ((IModalModule) childFragment).wxShowLoading(msg, false, hideContent);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Uses the same dispatch as showLoading, so it reaches the same host that showed the overlay
     * as long as fragment visibility has not changed in between.
     */
    @JSMethod(uiThread = true)
    public void hideLoading(){
        if (mWXSDKInstance.getContext() instanceof IModalModule){
            ((IModalModule) mWXSDKInstance.getContext()).wxHideLoading();
        }else if (mWXSDKInstance.getContext() instanceof FragmentActivity){
            for (Fragment fragment : ((FragmentActivity) mWXSDKInstance.getContext()).getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isAdded()) {
                    if (fragment.isVisible() && fragment instanceof IModalModule) {
                        ((IModalModule) fragment).wxHideLoading();
                    } else {
                        if (fragment.getChildFragmentManager() != null && fragment.getChildFragmentManager().getFragments() != null) {
                            for (Fragment childFragment : fragment.getChildFragmentManager().getFragments()) {
                                if (childFragment != null && childFragment.isAdded() && childFragment.isVisible() && childFragment instanceof IModalModule) {
                                    ((IModalModule) childFragment).wxHideLoading();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Same dispatch as showLoading; msg is passed to the host unchanged, null included.
     */
    @JSMethod(uiThread = true)
    public void showError(String msg){
        if (mWXSDKInstance.getContext() instanceof IModalModule){
            ((IModalModule) mWXSDKInstance.getContext()).wxShowError(msg);
        }else if (mWXSDKInstance.getContext() instanceof FragmentActivity){
            for (Fragment fragment : ((FragmentActivity) mWXSDKInstance.getContext()).getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isAdded()) {
                    if (fragment.isVisible() && fragment instanceof IModalModule) {
                        ((IModalModule) fragment).wxShowError(msg);
                    } else {
                        if (fragment.getChildFragmentManager() != null && fragment.getChildFragmentManager().getFragments() != null) {
                            for (Fragment childFragment : fragment.getChildFragmentManager().getFragments()) {
                                if (childFragment != null && childFragment.isAdded() && childFragment.isVisible() && childFragment instanceof IModalModule) {
                                    ((IModalModule) childFragment).wxShowError(msg);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same dispatch as showLoading, clearing the error state on each matching host.
     */
    @JSMethod(uiThread = true)
    public void hideError(){
        if (mWXSDKInstance.getContext() instanceof IModalModule){
            ((IModalModule) mWXSDKInstance.getContext()).wxHideError();
        }else if (mWXSDKInstance.getContext() instanceof FragmentActivity){
            for (Fragment fragment : ((FragmentActivity) mWXSDKInstance.getContext()).getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isAdded()) {
                    if (fragment.isVisible() && fragment instanceof IModalModule) {
                        ((IModalModule) fragment).wxHideError();
                    } else {
                        if (fragment.getChildFragmentManager() != null && fragment.getChildFragmentManager().getFragments() != null) {
                            for (Fragment childFragment : fragment.getChildFragmentManager().getFragments()) {
                                if (childFragment != null && childFragment.isAdded() && childFragment.isVisible() && childFragment instanceof IModalModule) {
                                    ((IModalModule) childFragment).wxHideError();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dismissing fires the listener set in tracking(), which drops that dialog. The pending JS
     * callback of that dialog is never invoked.
     */
    @Override
    public void destroy() {
        // Iterates over a copy because each dismiss() triggers the listener that removes the
        // dialog from activeDialogs, which would otherwise change the list while it is being
        // walked.
        for (AlertDialog activeDialog : new ArrayList<>(activeDialogs)) {
            if(activeDialog.isShowing()) {
                WXLogUtils.w("Dismiss the active dialog");
                activeDialog.dismiss();
            }
        }
    }


    /**
     * Every dialog passed to tracking() and not yet dismissed. The dismissal of a tracked dialog
     * drops only that dialog.
     */
    private final List<AlertDialog> activeDialogs = new ArrayList<>();

    /**
     * Adds the dialog and installs a dismiss listener that removes it again, so activeDialogs
     * holds only dialogs that are still open.
     */
    private void tracking(final AlertDialog dialog) {
        activeDialogs.add(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                activeDialogs.remove(dialog);
            }
        });
    }

    /**
     * Implemented by the hosting Activity or its fragments to draw the loading and error states JS
     * requests; this module only chooses which implementer receives each call.
     */
    public interface IModalModule{
        void wxShowLoading(String msg,boolean canCancel,boolean hideContent);
        void wxHideLoading();
        void wxShowError(String msg);
        void wxHideError();
    }

}
