/*
 * Gives scripts native toast, alert, confirm and prompt dialogs, plus loading and error overlays
 * on the hosting screen. Each entry point reads its options from a fastjson object and falls back
 * to the default titles when a key is missing or empty. The pressed button is reported back
 * through the JS callback. alert and confirm share buildAlertDialog, while prompt builds its own
 * edit-text dialog. Every shown dialog goes through tracking, which keeps it in activeDialogs
 * until it is dismissed, so destroy can close any dialog still on screen when the module is torn
 * down.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.design.widget.dialog.AlertDialog;
import com.fenvolin.lib.design.widget.dialog.EditTextAlertDialog;
import com.fenvolin.lib.design.widget.dialog.TextAlertDialog;
import com.fenvolin.jalbelor.base.ui.activity.BaseCompatActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WDModalUIModule extends WXSDKEngine.DestroyableModule {

    public static final String MODULE_NAME = "wdModal";

    /**
     * Keys looked up in the param object passed from script.
     */
    public static final String MESSAGE = "message";
    public static final String OK_TITLE = "okTitle";
    public static final String CANCEL_TITLE = "cancelTitle";
    public static final String HINT = "hint";
    public static final String DEFAULT = "default";
    public static final String DURATION = "duration";

    /**
     * Button titles used whenever the script omits a title or passes an empty one.
     */
    public static final String CANCEL = "取消";
    public static final String OK = "确认";
    /**
     * Keys of the map prompt hands to its callback: the pressed button's title and the typed text.
     */
    public static final String RESULT = "result";
    public static final String DATA = "data";

    public static final String EMPTY_TEXT = "";

    /**
     * A missing or empty message logs an error instead of showing a toast.
     */
    @JSMethod(uiThread = true)
    public void toast(JSONObject param) {
        String message = EMPTY_TEXT;
        // With no duration key the value stays 0 and the toast is short.
        int duration = 0;
        if (param != null) {
            try {
                message = param.getString(MESSAGE);
                if (param.containsKey(DURATION)) {
                    // If duration is present but cannot be read as an integer, the exception is
                    // caught and logged. message has already been read by then, so the toast can
                    // still appear with the short length.
                    duration = param.getInteger(DURATION);
                }

            } catch (Exception e) {
                WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
            }
        }
        if (!TextUtils.isEmpty(message)) {
            // Durations above 3 pick LENGTH_LONG: 4 gives a long toast, while 3 or less gives a
            // short one.
            Toast.makeText(mWXSDKInstance.getContext(), message , duration > 3 ?  Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        } else {
            WXLogUtils.e("[WXModalUIModule] toast param parse is null ");
        }
    }

    @JSMethod(uiThread = true)
    public void alert(JSONObject param, JSCallback callback) {
        // Dialogs need an Activity context. Here a non-Activity context is logged, whereas confirm
        // and prompt return without a trace.
        if(mWXSDKInstance.getContext() instanceof Activity) {
            String message = EMPTY_TEXT;
            String okTitle = OK;
            if(param != null){
                try{
                    message = param.getString(MESSAGE);
                    // A param without okTitle leaves okTitle null, and buildAlertDialog then puts
                    // the default OK title back.
                    okTitle = param.getString(OK_TITLE);
                } catch (Exception e){
                    WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
                }
            }
            // Passing null as cancelTitle makes buildAlertDialog show a single button.
            buildAlertDialog(message, okTitle, null, callback);
        } else {
            WXLogUtils.e("[WXModalUIModule] when call alert mWXSDKInstance.getContext() must instanceof Activity");
        }
    }

    /**
     * A missing or empty cancelTitle shows CANCEL. The callback receives the title of the button
     * pressed.
     */
    @JSMethod(uiThread = true)
    public void confirm(JSONObject param, JSCallback callback) {
        // Without an Activity context nothing is shown and the callback is never invoked.
        if(mWXSDKInstance.getContext() instanceof Activity){
            String message = EMPTY_TEXT;
            String okTitle = OK;
            String cancelTitle = CANCEL;
            if(param != null){
                try{
                    message = param.getString(MESSAGE);
                    okTitle = param.getString(OK_TITLE);
                    cancelTitle = param.getString(CANCEL_TITLE);
                } catch (Exception e){
                    WXLogUtils.e("[WXModalUIModule] confirm param parse error ", e);
                }
            }
            if(TextUtils.isEmpty(cancelTitle)){
                cancelTitle = CANCEL;
            }
            buildAlertDialog(message, okTitle, cancelTitle, callback);
        }
    }

    @JSMethod(uiThread = true)
    public void prompt(JSONObject param, JSCallback callback) {
        if(mWXSDKInstance.getContext() instanceof Activity){
            String message = EMPTY_TEXT;
            String okTitle = OK;
            String cancelTitle = CANCEL;
            String def = EMPTY_TEXT;
            String hint = EMPTY_TEXT;
            if(param != null){
                try{
                    message = param.getString(MESSAGE);
                    okTitle = param.getString(OK_TITLE);
                    cancelTitle = param.getString(CANCEL_TITLE);
                    def = param.getString(DEFAULT);
                    hint = param.getString(HINT);
                } catch (Exception e){
                    WXLogUtils.e("[WXModalUIModule] confirm param parse error ", e);
                }
            }
            // prompt builds its dialog directly rather than through buildAlertDialog, so it
            // normalizes every field itself. getString gives null for absent keys, and these
            // checks turn null or empty values into the defaults.
            if(TextUtils.isEmpty(message)){
                message = EMPTY_TEXT;
            }
            if(TextUtils.isEmpty(hint)){
                hint = EMPTY_TEXT;
            }
            if(TextUtils.isEmpty(def)){
                def = EMPTY_TEXT;
            }
            if(TextUtils.isEmpty(okTitle)){
                okTitle = OK;
            }
            if(TextUtils.isEmpty(cancelTitle)){
                cancelTitle = CANCEL;
            }
            // Final copies for the anonymous listeners below, taken after the defaults are
            // applied.
            final String positiveResult = okTitle;
            final String negativeResult = cancelTitle;
            // Built non-cancelable, with hint shown on an empty field and def as the initial text.
            AlertDialog editTextAlertDialog = new EditTextAlertDialog.Builder(mWXSDKInstance.getContext()).setMessage(message).setCancelable(false).setSelectAll(false)
                    .setHint(hint).setText(def)
                    .setPositiveButton(okTitle, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callback != null) {
                                Map<String, String> callbackResult = new HashMap<String, String>();
                                callbackResult.put(RESULT, positiveResult);
                                // Both buttons report the field's current text. For example,
                                // typing abc and pressing cancel yields result as the cancel title
                                // and data as abc. The cast relies on the listener receiving the
                                // EditTextAlertDialog itself.
                                callbackResult.put(DATA, ((EditTextAlertDialog)dialog).getEditText().getText().toString());
                                callback.invoke(callbackResult);
                            }
                        }
                    }).setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callback != null) {
                                Map<String, String> callbackResult = new HashMap<String, String>();
                                callbackResult.put(RESULT, negativeResult);
                                callbackResult.put(DATA, ((EditTextAlertDialog)dialog).getEditText().getText().toString());
                                callback.invoke(callbackResult);
                            }
                        }
                    }).show();
            // Registered only after show(), so the returned dialog is the one destroy can dismiss.
            tracking(editTextAlertDialog);
        }
    }

    /**
     * Shows a message dialog with an ok button, plus a cancel button when cancelTitle is
     * non-empty. Each button invokes callback with its own title as a plain string, unlike
     * prompt's map. A null or empty message or okTitle is first replaced by the defaults.
     */
    private void buildAlertDialog(String message, String okTitle, String cancelTitle, final JSCallback callback) {
        if(TextUtils.isEmpty(message)){
            message = EMPTY_TEXT;
        }
        if(TextUtils.isEmpty(okTitle)){
            okTitle = OK;
        }
        // Final copy of the defaulted title, captured by the positive listener.
        final String okResult = okTitle;
        TextAlertDialog.Builder builder = new TextAlertDialog.Builder(mWXSDKInstance.getContext()).setMessage(message).setCancelable(false)
                .setPositiveButton(okTitle, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.invoke(okResult);
                        }
                    }
                });
        // alert passes null here, giving a one-button dialog; confirm always passes a non-empty
        // title, giving two buttons.
        if(!TextUtils.isEmpty(cancelTitle)) {
            AlertDialog alertDialog = builder.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.invoke(cancelTitle);
                    }
                }
            }).show();
            tracking(alertDialog);
        } else {
            // show() returns the dialog, which is tracked the same way as in the two-button case.
            tracking(builder.show());
        }
    }

    /**
     * Delegates to the hosting BaseCompatActivity's loading overlay.
     */
    @JSMethod(uiThread = true)
    public void showLoading(JSONObject param) {
        // These defaults apply only when param is null.
        String msg = null;
        boolean cancelable = false;
        boolean hideContent = true;
        if (param != null) {
            msg = param.getString("msg");
            // getBooleanValue yields false for a missing key. So {msg: x} turns hideContent off,
            // while a null param keeps it true.
            cancelable = param.getBooleanValue("cancelable");
            hideContent = param.getBooleanValue("hideContent");
        }
        // Any other context type is ignored without a log or error.
        if(mWXSDKInstance.getContext() instanceof BaseCompatActivity){
            ((BaseCompatActivity)mWXSDKInstance.getContext()).showLoading(msg, cancelable, hideContent);
        }
    }

    @JSMethod(uiThread = true)
    public void hideLoading() {
        if(mWXSDKInstance.getContext() instanceof BaseCompatActivity){
            ((BaseCompatActivity)mWXSDKInstance.getContext()).hideLoading();
        }
    }

    /**
     * message is handed to the activity unchanged.
     */
    @JSMethod(uiThread = true)
    public void showError(String message) {
        if(mWXSDKInstance.getContext() instanceof BaseCompatActivity){
            ((BaseCompatActivity)mWXSDKInstance.getContext()).showError(message);
        }
    }


    /**
     * Called when the module is torn down. It walks a copy of activeDialogs so that removals made
     * by each dialog's dismiss listener do not change the list being iterated. Dialogs that are no
     * longer showing are left alone.
     */
    @Override
    public void destroy() {
        // Dismissing here fires the dismiss listener, which drops that dialog.
        for (AlertDialog activeDialog : new ArrayList<>(activeDialogs)) {
            if (activeDialog.isShowing()) {
                WXLogUtils.w("Dismiss the active dialog");
                activeDialog.dismiss();
            }
        }
    }

    /**
     * Holds dialogs shown by this module and not yet dismissed. Every method that touches it runs
     * on the UI thread, either through uiThread = true or as a dialog callback.
     */
    private final List<AlertDialog> activeDialogs = new ArrayList<>();

    /**
     * Must be called after show() with the returned dialog. The dismiss listener drops that
     * dialog so destroy() skips dialogs already closed.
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
}
