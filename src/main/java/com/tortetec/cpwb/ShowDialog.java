/*
 * Shows a title-less dialog from the same dialog_setting layout as SettingDialog on a transparent
 * window. It forwards taps on save, close and a third button to the MyListener from the public
 * constructor. msg and but label the normal two-button state. setSDFull switches to a
 * single-button state by hiding the group that holds save and close and showing the third button.
 * Every setter needs onCreate to have run first.
 */
package com.tortetec.cpwb;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cpwb.qz.R;

public class ShowDialog extends AlertDialog implements View.OnClickListener {

    Context mContext;
    private LinearLayout mL1;
    private TextView mTitle;
    private TextView mMsg;
    private Button mClose;
    private Button mSave;
    private Button mMsg_text1;
    private Button mMsg_text2;
    private Button sd_full_ok;
    MyListener mMyListener;

    public ShowDialog(Context context, MyListener mMyListener) {
        super(context);
        this.mContext = context;
        this.mMyListener = mMyListener;
    }

    protected ShowDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    protected ShowDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    // 接口
    public interface MyListener {
        void onClick(View v);
    }

    @Override
    public void onClick(View v) {
        mMyListener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // This shares its layout with SettingDialog, so the layout must also contain the
        // sd_full_ok and l1 ids found below.
        setContentView(R.layout.dialog_setting);


        mTitle = findViewById(R.id.title);
        mMsg = findViewById(R.id.msg);
        mSave = findViewById(R.id.save);
        mClose = findViewById(R.id.close);
        sd_full_ok = findViewById(R.id.sd_full_ok);
        mL1 = findViewById(R.id.l1);

        mSave.setOnClickListener(this);
        mClose.setOnClickListener(this);
        // All three buttons report to one listener, so the listener must tell them apart by the
        // view it receives.
        sd_full_ok.setOnClickListener(this);
        //透明背景
        getWindow().getDecorView().setBackgroundColor(0x00000000);

    }

    public void msg(int title, int msg) {
        mTitle.setText(title);
        mMsg.setText(msg);
    }

    public void but(int save, int close) {
        mSave.setText(save);
        mClose.setText(close);
    }


    public void Show() {
        show();
    }

    public void Dismiss() {
        dismiss();
    }

    public void setSDFull() {
        // This hides the container with the usual content and shows the single confirm button
        // instead.
        mL1.setVisibility(View.GONE);
        sd_full_ok.setVisibility(View.VISIBLE);
    }
}
