/** Stand-in for the host's web page activity (com.fenvolin.jalbelor.base.ui.activity.WebPageActivity): shows the "url" extra it was opened with. */
package com.fenvolin.jalbelor.base.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class WebPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView urlView = new TextView(this);
        urlView.setText(getIntent().getStringExtra("url"));
        setContentView(urlView);
    }
}
