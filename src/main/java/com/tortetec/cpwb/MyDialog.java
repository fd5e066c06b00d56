/*
 * Builds a title-less dialog pinned to the bottom of the screen at full width and sized to its
 * content. It holds three option buttons and a fourth message button, and every tap on them goes
 * to the MyListener given to the public constructor. msg sets the three option labels and
 * setSharemsg sets the fourth button's label, while setGone hides that button. All of these touch
 * views found in onCreate, so they belong after Show.
 */
package com.tortetec.cpwb;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cpwb.qz.R;

public class MyDialog extends AlertDialog implements View.OnClickListener {

	Context mContext;
	private Button mMsg_text1;
	private Button mMsg_text2;
	private Button mMsg_text3;
	private Button mMsgText;
	MyListener mMyListener;

	public MyDialog(Context context, MyListener mMyListener, int themeResId) {
		super(context, themeResId);
		this.mContext = context;
		this.mMyListener = mMyListener;
	}


	protected MyDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	protected MyDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	// 接口
	public interface MyListener {
		void onClick(View v);
	}	@Override
	public void onClick(View v) {
		// All four buttons share this handler, so the listener tells them apart by the view it
		// receives.
		mMyListener.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diaglog_layout);

		mMsg_text1 = findViewById(R.id.msg_text1);
		mMsg_text2 = findViewById(R.id.msg_text2);
		mMsg_text3 = findViewById(R.id.msg_text3);
		mMsgText = findViewById(R.id.msg_text);

		mMsg_text1.setOnClickListener(this);
		mMsg_text2.setOnClickListener(this);
		mMsg_text3.setOnClickListener(this);
		mMsgText.setOnClickListener(this);


		// 透明背景
		getWindow().getDecorView().setBackgroundColor(0x00000000);
		// 底部
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Gravity, width and height are set on the window's attributes so the panel sits at the
		// bottom edge, spans the screen width and takes the height of its content.
		params.gravity = Gravity.BOTTOM;
		// 布局占满宽度
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 布局的高度是自适应高度
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 下边紧靠底部
		getWindow().getDecorView().setPadding(0, 0, 0, 0);

		// Writing the attributes back applies the changed gravity and size to the window.
		getWindow().setAttributes(params);


	}
//	隐藏
	public void setGone() {mMsgText.setVisibility(View.GONE);}
	/**
	 * Each argument is a string resource id, not text.
	 */
	public void msg(int msg1, int msg2, int msg3) {
		mMsg_text1.setText(msg1);
		mMsg_text2.setText(msg2);
		mMsg_text3.setText(msg3);
	}
	public void setSharemsg(int msg3) {
        mMsgText.setText(msg3);
    }
	public void Show(){show();}
	public void Dismiss(){dismiss();}


}
