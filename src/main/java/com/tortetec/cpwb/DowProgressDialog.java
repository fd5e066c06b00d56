/*
 * Shows a title-less download progress dialog on a transparent window, with a progress bar and a
 * cancel image. The caller registers a DownloadListener with setDownloadListener, calls Show, then
 * feeds values to Progress and finally calls Dismiss. Taps on the cancel image go to that
 * listener. The views are looked up in onCreate, which the dialog runs when it is first shown, so
 * Progress must come after Show.
 */
package com.tortetec.cpwb;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cpwb.qz.R;

public class DowProgressDialog extends AlertDialog implements View.OnClickListener {


    Context mContext;
    private ProgressBar mProgress;
    private ImageView mCancel;
    MyListener mMyListener;
    private DownloadListener mDownloadListener;


    public DowProgressDialog(Context context, MyListener mMyListener) {
        super(context);
        this.mContext = context;
        this.mMyListener = mMyListener;
    }
    public DowProgressDialog(Context context) {
        super(context);
        this.mContext = context;
    }



    protected DowProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public interface MyListener {
        void onClick(View view);
    }
    @Override
    public void onClick(View v) {
        mMyListener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before the content view is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dow_layout);
        mProgress = findViewById(R.id.progressBar);
        mCancel= findViewById(R.id.cancel);


        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The cancel tap goes to the listener from setDownloadListener, so that listener
               // has to be set before the dialog can be tapped.
               mDownloadListener.DowOnClick(v);
            }
        });
        //透明背景
        getWindow().getDecorView().setBackgroundColor(0x00000000);

    }

    /**
     * This can be called before or after Show, because the click handler reads the field only when
     * the tap happens.
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        mDownloadListener = downloadListener;
    }

    public interface DownloadListener {
        void DowOnClick(View v);
    }


    //显示
    public void Show() {show();}
    //设置进度
    public void Progress(int progress) {mProgress.setProgress(progress);}
    //消失
    public void Dismiss() {dismiss();}
}
