/** Stand-in for the host's design library dialog (com.fenvolin.lib.design.widget.dialog.EditTextAlertDialog): an alert with a message, a text field and two buttons. */
package com.fenvolin.lib.design.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class EditTextAlertDialog extends AlertDialog {

    private final EditText editText;

    protected EditTextAlertDialog(Context context) {
        super(context);
        editText = new EditText(context);
        setView(editText);
    }

    public EditText getEditText() {
        return editText;
    }

    public static class Builder {
        private final Context context;
        private String message;
        private boolean cancelable = true;
        private boolean selectAll;
        private String hint;
        private String text;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether the field's text is selected when it gets focus. */
        public Builder setSelectAll(boolean selectAll) {
            this.selectAll = selectAll;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** Builds and shows the dialog; the button listeners receive this EditTextAlertDialog. */
        public AlertDialog show() {
            EditTextAlertDialog dialog = new EditTextAlertDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            dialog.editText.setHint(hint);
            dialog.editText.setText(text);
            dialog.editText.setSelectAllOnFocus(selectAll);
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.show();
            return dialog;
        }
    }
}
