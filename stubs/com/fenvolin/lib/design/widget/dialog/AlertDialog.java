/** Stand-in for the host's design library dialog (com.fenvolin.lib.design.widget.dialog.AlertDialog): a plain Android alert dialog. */
package com.fenvolin.lib.design.widget.dialog;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }
}
