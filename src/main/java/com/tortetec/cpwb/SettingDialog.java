/*
 * Shows a title-less two-button dialog from the dialog_setting layout on a transparent window.
 * Taps on save and close go to the MyListener from the public constructor. msg and but set the
 * title, message and button labels from string resource ids. setBG replaces the container
 * background with another drawable. All of these need the views found in onCreate, which runs on
 * the first show.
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

public class SettingDialog extends AlertDialog implements View.OnClickListener {

    Context mContext;
    private LinearLayout mLl_bg;
    private TextView mTitle;
    private TextView mMsg;
    private Button mClose;
    private Button mSave;
    private Button mMsg_text1;
    private Button mMsg_text2;
    private Button mMsg_text3;
    MyListener mMyListener;

    public SettingDialog(Context context, MyListener mMyListener) {
        super(context);
        this.mContext = context;
        this.mMyListener = mMyListener;
    }

    protected SettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    protected SettingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    // 接口
    public interface MyListener {
        void onClick(View v);
    }

    @Override
    public void onClick(View v) {
        // Save and close share this handler, so the listener has to check which view was tapped.
        mMyListener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting);

        mTitle = findViewById(R.id.title);
        mMsg = findViewById(R.id.msg);
        mSave = findViewById(R.id.save);
        mClose = findViewById(R.id.close);
        mLl_bg = findViewById(R.id.ll_bg);

        mSave.setOnClickListener(this);
        mClose.setOnClickListener(this);
        //透明背景
        getWindow().getDecorView().setBackgroundColor(0x00000000);

    }

    public void msg(int title, int msg) {
        mTitle.setText(title);
        mMsg.setText(msg);
    }

    /**
     * Both arguments are string resource ids, for the save label and the close label.
     */
    public void but(int save, int close) {
        mSave.setText(save);
        mClose.setText(close);
    }

    public void setBG() {
        // This uses mContext, which only the public constructor sets.
        mLl_bg.setBackground(mContext.getResources().getDrawable(R.drawable.setting_select_shape));
    }

    public void Show() {
        show();
    }

    public void Dismiss() {
        dismiss();
    }
}
