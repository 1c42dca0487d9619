/*
 * Shows the module_main layout resource as the whole screen content, with no further setup or
 * interaction.
 */
package com.nortalor.draw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.seltaza.NewOutworkCloudZyGas.R;

public class MyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("aaaaaaaaaaaaaaa");

        setContentView(R.layout.module_main);

    }
}
