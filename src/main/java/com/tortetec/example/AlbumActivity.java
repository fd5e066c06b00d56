package com.tortetec.example;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cpwb.qz.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.activity.InWifiActivity;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.NetBroadcastReceiver;
import com.tortetec.util.Util;

public class AlbumActivity extends BaseActivity {
	public static int STOPINTERACTION = 121;
	private static final String TAG = "AlbumActivity";
	String imagePath;
	String name;
	@BindView(R.id.wifi_close)
    TextView  mWifiClose;
	private NetBroadcastReceiver mReceiver;
	int position;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver is registered once per activity
		// instance.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		ButterKnife.bind(this);
		ImageView bReturnBack = findViewById(R.id.return_back);
		bReturnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		RelativeLayout btnRemote = findViewById(R.id.layout_remote);
		btnRemote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only networks whose SSID contains DY16 open the remote list. Others go to
				// InWifiActivity.
				if (getSSID().contains("DY16")) {
					// With NVTKitModel.isRecAble false, a toast is shown and the list is not
					// opened.
					if (!NVTKitModel.isRecAble) {
						Toast.makeText(AlbumActivity.this,R.string.sd_car, Toast.LENGTH_SHORT).show();
						return;
					}
					Intent listintent = new Intent(AlbumActivity.this, ListActivity.class);
					startActivity(listintent);
				} else {
					Intent listintent = new Intent(AlbumActivity.this, InWifiActivity.class);
					startActivity(listintent);

				}
			}
		});

		RelativeLayout btnLocal = findViewById(R.id.layout_local);
		btnLocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent listintent = new Intent(AlbumActivity.this, LocalFileActivity.class);
				startActivity(listintent);
			}
		});
		mReceiver = new NetBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// These wifi and connectivity broadcasts drive onNetChange.
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mReceiver, filter);
		mWifiClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The command runs on a worker thread so the click handler does not block the UI
				// thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						NVTKitModel.customFunctionForCommand( Util.Set_cmdStrs("8013"));
					}
				}).start();
				// The button hides at once, without waiting for the command to finish.
				mWifiClose.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onNetChange(int netMobile) {
		super.onNetChange(netMobile);
		// Only the value 1 is handled. Any other value leaves the button as it is.
		if (netMobile == 1) {
			if (getSSID()!=null&&getSSID().contains("DY16")) {
				// A new NVTKitModel is built on every qualifying network change.
				new NVTKitModel(this, new Handler());
				mWifiClose.setVisibility(View.VISIBLE);
			} else {

				mWifiClose.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
