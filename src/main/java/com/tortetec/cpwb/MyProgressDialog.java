/*
 * Shows a title-less prompt on a transparent window with a title, message, icon, progress bar and
 * one button. Taps on the button go to the MyListener given to the constructor or to
 * setMyListener. Callers fill the text with msg and MsgSize. Icon_Show switches to the finished
 * state by showing the icon and button and hiding the bar. Dismiss closes the dialog through
 * cancel, so a cancel listener set on the dialog also runs.
 */
package com.tortetec.cpwb;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cpwb.qz.R;

/**
 * 提示对话框
 */
public class MyProgressDialog extends AlertDialog implements View.OnClickListener {

	Context mContext;
	private Button mProg_butt;
	private TextView mTitle;
	private TextView mMsg;
	private ImageView mIcon;
	MyListener mMyListener;
    private ProgressBar mProgress;
	private Button mClose;
    private Button mSave;
	private Button mMsg_text1;
	private Button mMsg_text2;
	private Button mMsg_text3;

	public MyProgressDialog(Context context, MyListener mMyListener) {
		super(context);
		this.mContext = context;
		this.mMyListener = mMyListener;
	}


	protected MyProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MyProgressDialog(Context context) {
		super(context);
		this.mContext = context;
	}
	// 接口
	public interface MyListener {
		void onClick(View v);
	}

	/**
	 * This lets the single-argument constructor be used, with the listener supplied afterwards but
	 * before the button can be tapped.
	 */
	public void setMyListener(MyListener mMyListener) {
		this.mMyListener = mMyListener;
	}
	@Override
	public void onClick(View v) {
		mMyListener.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.processing);
		mTitle = findViewById(R.id.prog_title);
		mMsg = findViewById(R.id.prog_msg);
		mProg_butt = findViewById(R.id.prog_butt);
		mIcon = findViewById(R.id.icon);
        mProgress = findViewById(R.id.progress);


		// Only the prompt button is wired to the listener; the icon and the text views take no
		// taps.
		mProg_butt.setOnClickListener(this);

		//透明背景
		getWindow().getDecorView().setBackgroundColor(0x00000000);


	}
	public void msg(int title, int msg) {
		mTitle.setText(title);
		mMsg.setText(msg);
	}
//改变字体大小
	public void MsgSize(float titlesize, float msgsize) {
		// The float overload of setTextSize takes scaled pixels, so sizes follow the user's font
		// scale.
		mTitle.setTextSize(titlesize);
		mMsg.setTextSize(msgsize);

	}
//显示图标和按钮，隐藏进度条
	public void Icon_Show() {
		mIcon.setVisibility(View.VISIBLE);
		mProg_butt.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);

	}
	//显示
	public void Show(){show();}
	/**
	 * Unlike msg, this takes literal text rather than a resource id.
	 */
	public void setbuttText(String text){mProg_butt.setText(text);}
	//消失
	public void Dismiss(){cancel();}



}
