/*
 * Shows a static Wi-Fi help screen: it reads the string extra named "intent" only to log it, and
 * its return button just finishes, so the user lands back on the screen that started it.
 */
package com.tortetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cpwb.qz.R;
import com.tortetec.cpwb.Logger;

public class InWifiActivity extends BaseActivity {
    private ImageView mReturn_back;
    private String mStr;
    private TextView mStep_on_text,mStep_two_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_wifi);
        initView();
        initData();
    }

    private void initView() {
        mReturn_back= findViewById(R.id.return_back);
        mStep_on_text= findViewById(R.id.step_on_text);
    }

    private void initData() {
        // This is null when the caller passed no such extra; the value is only logged.
        mStr=getIntent().getStringExtra("intent");
       Logger.i("intent","----------------------"+mStr);
        mReturn_back.setOnClickListener(new View.OnClickListener() {
            private Intent mIntent;

            @Override
            public void onClick(View view) {
                finish();

            }
        });

    }

}
