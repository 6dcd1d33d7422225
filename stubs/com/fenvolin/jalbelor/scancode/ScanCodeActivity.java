/**
 * Stand-in for the host's scan page (route "UNIScanCodeService"). The camera is a device and is not rebuilt: this
 * plain page takes the code as typed into its field, and "Scan" finishes with what a scan returns: handleType 1 and
 * the bridge URL in "c" for a kdbridge code, 2 and "scanResult" for a web address, 3 and "scanResult" for any other
 * code. Back cancels.
 */
package com.fenvolin.jalbelor.scancode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ScanCodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText code = new EditText(this);
        code.setHint("code");
        Button scan = new Button(this);
        scan.setText("Scan");
        scan.setOnClickListener(v -> finishWith(code.getText().toString().trim()));
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(code);
        form.addView(scan);
        setContentView(form);
    }

    private void finishWith(String code) {
        Intent result = new Intent();
        if (code.startsWith("kdbridge")) {
            result.putExtra("handleType", 1).putExtra("c", code);
        } else if (code.startsWith("http://") || code.startsWith("https://")) {
            result.putExtra("handleType", 2).putExtra("scanResult", code);
        } else {
            result.putExtra("handleType", 3).putExtra("scanResult", code);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
