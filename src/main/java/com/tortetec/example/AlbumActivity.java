/*
 * Album menu screen that routes to remote or local file browsing. Wi-Fi and connectivity
 * broadcasts go to a NetBroadcastReceiver registered in onCreate and unregistered in onDestroy.
 * onNetChange reacts to the Wi-Fi state. On a network whose SSID contains DY16 it creates an
 * NVTKitModel and shows the mWifiClose button, which sends a device command when tapped.
 */
package com.tortetec.example;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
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
		// Balances the registerReceiver call in onCreate; without it the receiver would stay
		// registered after the activity is gone.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		// Must follow setContentView so the binding can find the wifi_close view in the inflated
		// layout.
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
				// On a DY16 network, opening the remote list is refused with a toast unless
				// NVTKitModel.isRecAble is true; any other network goes to InWifiActivity instead.
				if (getSSID().contains("DY16")) {
					if (!NVTKitModel.isRecAble) {
						Toast.makeText(AlbumActivity.this,R.string.sd_car, Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(AlbumActivity.this, ListActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(AlbumActivity.this, InWifiActivity.class);
					startActivity(intent);

				}
			}
		});

		RelativeLayout btnLocal = findViewById(R.id.layout_local);
		btnLocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AlbumActivity.this, LocalFileActivity.class);
				startActivity(intent);
			}
		});
		mReceiver = new NetBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, filter);
		mWifiClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The command is sent on a new thread so the call stays off the UI thread; the
				// button is hidden at once without waiting for the send.
				new Thread(new Runnable() {
					@Override
					public void run() {
						NVTKitModel.customFunctionForCommand( Util.Set_cmdStrs("8013"));
					}
				}).start();
				mWifiClose.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onNetChange(int netState) {
		super.onNetChange(netState);
		// Only Wi-Fi is handled. Any other state leaves the button as it is.
		if (netState == NetBroadcastReceiver.NETWORK_WIFI) {
			// getSSID is null-checked before contains; each Wi-Fi event on a DY16 network builds a
			// new NVTKitModel whose Handler is bound to the calling thread's Looper.
			if (getSSID()!=null&&getSSID().contains("DY16")) {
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
