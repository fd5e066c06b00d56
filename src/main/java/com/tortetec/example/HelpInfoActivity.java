/*
 * Shows the static help layout and nothing else.
 */
package com.tortetec.example;

import android.app.Activity;
import android.os.Bundle;

import com.cpwb.qz.R;

public class HelpInfoActivity extends Activity {
	private static final String TAG = "HelpInfoActivity";
	String name;
	String imagePath;
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpinfo);
	}

}
