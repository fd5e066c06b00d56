/*
 * Settings screen for a Wi-Fi camera device: each control sends a command through NVTKitModel on a
 * worker thread and writes the result back to its view through runOnUiThread. onCreate opens the
 * loading dialog and registers a connectivity receiver. onResume probes the device with a
 * heartbeat and, on an answer, creates the model, wires every view in initUI and Initview, then
 * reads the current device state in setDeviceStatus, which must run after the views are looked up.
 * eventHandler turns device event codes and "cmd&value" test commands into calls to the same
 * setters the screen uses, which report back through NVTKitModel.autoTestDone. Flags such as
 * isInitDone, isHeart and isErorrshow are shared between worker threads, UI callbacks and the
 * broadcast receiver.
 */
package com.tortetec.example;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cpwb.qz.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.activity.MainvActivity;
import com.tortetec.album.XmlBean;
import com.tortetec.album.XmlHelper;
import com.tortetec.cpwb.ListDialog;
import com.tortetec.cpwb.Logger;
import com.tortetec.cpwb.MyProgressDialog;
import com.tortetec.cpwb.PasswordTextWatcher;
import com.tortetec.cpwb.QzApplication;
import com.tortetec.cpwb.SettingDialog;
import com.tortetec.cpwb.ShowDialog;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.FinishScanListener;
import com.tortetec.util.ParseResult;
import com.tortetec.util.ProfileItem;
import com.tortetec.util.SocketHBModel;
import com.tortetec.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An Activity whose views exist only after initUI has run; several handlers and status posts
 * assume initUI and Initview have already looked up their TextViews and checkboxes.
 */
public class MenuActivity extends BaseActivity {

	private static final String TAG = "MenuActivity";

	// Selected item indexes of the list dialogs (negative: none selected yet)
	private static int MFRAME_SHRINK = -3;
	/**
	 * Written by the frequency dialog after a reply and by status key 3009; each time the
	 * frequency dialog opens it is passed to setItemColors. Being static, the value carries over
	 * to the next MenuActivity instance.
	 */
	private static int MFREQUENCY = -4;
	/**
	 * Written by the G-sensor shrink dialog and by status key 8003, and passed to setItemColors
	 * when that dialog opens.
	 */
	private static int MGSENSOR_SHRINK = -2;
	/**
	 * Written by the time shrink dialog and by status key 8002, and passed to setItemColors when
	 * that dialog opens.
	 */
	private static int MTIME_SHRINK = -1;

	/**
	 * Within this class it is only used in onDestroy, where pending eventHandler messages with
	 * this what value are removed.
	 */
	public static int STOPINTERACTION = 0x79;

	/**
	 * CAR Id level
	 */
	private TextView mEdtype;

	private List<String> mTtime_lapselist;

	/**
	 * Label shown for the time-lapse row; set from the chosen row of ProfileItem.mTtime_lapselist
	 * and from status key 3040, which indexes the same list.
	 */
	private TextView mMTtime_lapse;

	/**
	 * G sensor
	 */
	private CheckBox mCheckBox_gsensor;

	/**
	 * parking mode
	 */
	private CheckBox mParking_mode;

	private CheckBox mMotion_det;

	/**
	 * System path
	 */
	private TextView mSystem_path;

	/**
	 * These four labels are filled in two places: by their list dialogs in Initview after a
	 * choice, and by status keys 8003, 8002, 8008 and 3009 or 3043 in setDeviceStatus.
	 */
	private TextView mGsensor_shrink;
	private TextView mTime_shrink;
	private TextView mFrame_shrink;
	private TextView mFrequency;

	/**
	 * A copy of ProfileItem.getFrequency() made in Initview; status key 3043 indexes this copy,
	 * while key 3009 and the frequency dialog index ProfileItem.getFrequency() directly.
	 */
	private List<String> mFrequency_list;

	private boolean isHeartbeat = false;

	/**
	 * Device init sucess
	 */
	private boolean isInitDone = false;

	/**
	 * Init fail dialog shown
	 */
	private boolean isProcessing = false;

	/**
	 * device off line
	 */
	private boolean isErorrshow = false;

	/**
	 * auto record
	 */
	private boolean isAutoRecord = false;

	/**
	 * g sensor
	 */
	private boolean isGsensor = false;

	/**
	 * Auto GPS
	 */
	private boolean isAutoGPS = false;

	private boolean isMotionDetect = false;

	/**
	 * audio
	 */
	private boolean isAudio = false;

	private boolean isTime = false;

	/**
	 * is WDR
	 */
	private boolean isWDR = false;

	/**
	 * Set on the UI thread from status key 2023: "1" sets it, "0" clears it, any other value
	 * leaves it.
	 */
	boolean isMirror = false;

	/**
	 * Starts true and is cleared by mErorrDialog(true); once the offline dialog has been shown, a
	 * failed heartbeat in onResume no longer opens the init-failure dialog as well.
	 */
	boolean power_off = true;

	/**
	 * g sensor sup
	 */
	private boolean isSupGsensor = true;

	/**
	 * tv format sup
	 */
	private boolean isTvFormat = true;

	/**
	 * Guard for setLoading: while true, further open requests reuse the dialog already on screen
	 * instead of creating another.
	 */
	private boolean isLoading = false;
	/**
	 * Mirrors status key 3042: "1" sets it, any other value clears it.
	 */
	boolean mParking = false;
	/**
	 * Mirrors status key 2006: "1" sets it, any other value clears it.
	 */
	boolean Motion = false;
	private TextView button_system_reset;

	/**
	 * auto_shutdown level
	 */
	private int powerOff;

	/**
	 * recording file length level
	 */
	private int cyclicRecord;

	/**
	 * tvFormat
	 */
	private int tvFormat;

	/**
	 * Device sensitivity from status key 2011, used as an index into ProfileItem.mGsensorlist when
	 * the label is filled.
	 */
	private int gSensor;

	/**
	 * Replaced with a new dialog each time setLoading opens one while isLoading is false; closing
	 * dismisses whichever instance was created last.
	 */
	private MyProgressDialog mMyProgressDialog;

	/**
	 * audio
	 */
	private CheckBox CheckBox_audio;

	private CheckBox CheckBox_motionDetect;
	/**
	 * sd state
	 */
	private TextView textView_card_info_state;

	/**
	 * sd format
	 */
	private TextView textView_card_format;

	/**
	 * sd space
	 */
	private TextView textView_card_info_space;

	/**
	 * ssid
	 */
	private TextView textView_camera_info_SSID;

	/**
	 * passWord
	 */
	private TextView textView_camera_info_pwd;

	/**
	 * record time
	 */
	private TextView textView_record_info_cyclicRecord;

	/**
	 * auto power off
	 */
	private TextView textView_adv_setting_auto_shotdown;

	/**
	 * g sensor sensitivity
	 */
	private TextView textView_adv_setting_Gsensor;

	/**
	 * tv format
	 */
	private TextView textView_adv_setting_TVformat;

	/**
	 * recording resolution
	 */
	private TextView textView_record_info_recSize;

	/**
	 * The wifi switches the button text and tips
	 */
	private TextView textView_AP_switch_button;

	/**
	 * network cache
	 */
	private TextView textView_network_cache;

	/**
	 * map type
	 */
	private TextView textView_map_choose;

	/**
	 * Shared by the loop, resolution, G-sensor, frame shrink, time shrink and G-sensor shrink
	 * rows; each click builds a new ListDialog and stores it here, so only the most recent one is
	 * referenced.
	 */
	private ListDialog mListDialog;

	/**
	 * Filled from qryDeviceRecSizeList in setDeviceStatus and checkRecSizeList; the resolution
	 * dialog and status key 2002 read ProfileItem.movie_res_infoList rather than this list.
	 */
	private ArrayList<String> movie_res_infoList;

	private ArrayList<String> movie_res_indexList;

	/**
	 * Shows R.string.On or R.string.Offs, always rewritten from isAudio after the audio checkbox
	 * sends its command and after the status pass.
	 */
	private TextView mTv_audio;

	/**
	 * photo size
	 */
	private TextView textView_photo_info_photoSize;

	private CheckBox mBoxMirror;
	/**
	 * Created on the first click of the time-lapse row and kept; its item listener is replaced on
	 * every open.
	 */
	private ListDialog mTtimetDialog;
	/**
	 * Created on the first click of the frequency row and kept; its item listener is replaced on
	 * every open.
	 */
	private ListDialog mFrequencyDialog;

	/**
	 * device mac
	 */
	private String device_mac;

	/**
	 * Created in onCreate and only cancelled in onDestroy.
	 */
	private ProgressDialog InitDialog;
	private ProgressDialog pausedialog;

	/**
	 * Makes ListenerInternet register the receiver at most once per activity instance.
	 */
	boolean mReceiverTag = false;
	/**
	 * Registered in ListenerInternet from onCreate and unregistered in onDestroy, which checks it
	 * for null first.
	 */
	public NetworkConnectChangedReceiver mNetReceiver;
	/**
	 * setting
	 */
	private SettingDialog mDialog, mSettingDialog;
	/**
	 * Power-off confirmation built fresh by Powdialog on each click.
	 */
	private SettingDialog mPowdDialog;
	/**
	 * Factory reset confirmation built fresh on each click of the system row.
	 */
	private SettingDialog mRestdialog;
	/**
	 * Time sync confirmation built fresh by Syn_time on each click.
	 */
	private SettingDialog mSynDialog;

	/**
	 * Reconnect prompt used by checkDevDialog; it is created in initUI, so checkDevDialog depends
	 * on initUI having run.
	 */
	private MyProgressDialog psDialog;
	
	/**
	 * Static, so the latest values survive across instances; both are written by
	 * NetworkConnectChangedReceiver on each broadcast.
	 */
	static private String wifi_ssid;
	static private WifiManager manager;

	// Device events and auto test commands ("cmd&value")
	private Handler eventHandler = new Handler() {
		// The Handler is built during construction on the UI thread, so handleMessage runs on that
		// thread and may touch views directly.
		@Override
		public void handleMessage(Message msg) {
			// A message without obj has no event text to route and is dropped.
			if (msg.obj == null) {
				return;
			}
			// The text is either a command with a value, such as "160&2", which calls
			// adv_setting_auto_shotdown(2), or a bare device event code such as "9".
			String event = msg.obj.toString();
			// Everything before the first ampersand selects the command in parts[0]; the cases
			// that take a value parse parts[1] as a decimal int.
			if (Util.isContainExactWord(event, "&")) {
				final String[] parts = event.split("&");
				switch (parts[0]) {
				// Closes the screen at once; unlike most commands this one does not call
				// autoTestDone.
				case "100":
					finish();
					break;
				case "101":
					// Commands 101 and 102 only log and are not acknowledged with autoTestDone.
					Log.e(TAG, "Auto test SSID not implemented");
					break;
				case "102":
					Log.e(TAG, "Auto test PWD not implemented");
					break;
				// These codes are accepted and ignored; they are also not acknowledged with
				// autoTestDone.
				case "111":
					record_info_recSize(Integer.parseInt(parts[1]));
					break;
				case "112":
				case "113":
				case "115":
				case "140":
					break;
				// Drives the audio checkbox: value "1" wants it checked and "0" unchecked. If it
				// already shows that state, the command is acknowledged at once; otherwise
				// setChecked changes it, which calls the empty OnCheckedChangeListener from
				// initUI, not the click listener. Other values do nothing.
				case "114":
					if (parts[1].equals("1")) {
						if (CheckBox_audio.isChecked()) {
							// autoTestDone runs on its own thread because this handler executes on
							// the UI thread, and the model call is kept off that thread like every
							// other NVTKitModel call here.
							new Thread(new Runnable() {
								@Override
								public void run() {
									NVTKitModel.autoTestDone();
								}
							}).start();
						} else {
							CheckBox_audio.setChecked(true);
						}
					} else if (parts[1].equals("0")) {
						if (!CheckBox_audio.isChecked()) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									NVTKitModel.autoTestDone();
								}
							}).start();
						} else {
							CheckBox_audio.setChecked(false);
						}
					}
					break;
				// Value is an index into ProfileItem.list_capturesize and list_capturesize_index,
				// e.g. "130&2" applies row 2.
				case "130":
					photo_info_photoSize(Integer.parseInt(parts[1]));
					break;
				// Formats the card without the confirmation dialog used by the format row.
				case "150":
					card_format();
					break;
				// Value indexes ProfileItem.list_auto_power_off and its parallel index list.
				case "160":
					adv_setting_auto_shotdown(Integer.parseInt(parts[1]));
					break;
				// Value indexes ProfileItem.list_movie_gsensor_sens and its parallel index list.
				case "161":
					adv_setting_Gsensor(Integer.parseInt(parts[1]));
					break;
				// Value indexes ProfileItem.list_tvformat and its parallel index list.
				case "162":
					adv_setting_TVformat(Integer.parseInt(parts[1]));
					break;
				// Both 170 and 180 run the same reset and differ only in the log text.
				case "170":
					system_reset();
					Logger.i("system_reset", "-----170-----system_reset");
					break;
				case "180":
					system_reset();
					Logger.i("system_reset", "-----180-----system_reset");
					break;
				// Any other command with a value is acknowledged immediately without acting on it.
				default:
					new Thread(new Runnable() {
						@Override
						public void run() {
							NVTKitModel.autoTestDone();
						}
					}).start();
					break;
				}
			} else if (event.equals("9")) {
				NVTKitModel.isRecAble = true;
				setDeviceStatus();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MenuActivity.this, "SD card insert!!", Toast.LENGTH_SHORT).show();
					}
				});
			} else if (event.equals("6")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mErorrDialog(true);
					}
				});
			} else if (event.equals("10")) {
				NVTKitModel.isRecAble = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MenuActivity.this, "SD card remove!!", Toast.LENGTH_SHORT).show();
						textView_card_info_state.setText("card removed");
						textView_card_info_space.setText("");
					}
				});
			} else if (event.equals("1")) {
				Logger.i("record", "------------------------WIFIAPP_RET_RECORD_STARTED");
			} else if (event.equals("2")) {
				Logger.i("record", "------------------------WIFIAPP_RET_RECORD_STOPPED");
			}
		}
	};

	/**
	 * Only dialogs and the receiver are prepared here; views are looked up later in initUI, after
	 * onResume's heartbeat has answered.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		// Created before ListenerInternet so the receiver's first broadcast already has a dialog
		// for mErorrDialog(true) to show.
		mErorrDialog = new MyProgressDialog(this);
		InitDialog = new ProgressDialog(this);
		// This dialog stays up until onResume's heartbeat fails or setDeviceStatus finishes its
		// last UI post.
		setLoading(true);
		ListenerInternet();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The heartbeat is a network call, so it runs on a worker thread and hands its answer to
		// the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String ack_heartbeat = NVTKitModel.devHeartBeat();
				runOnUiThread(new Runnable() {

					public void run() {
						// No answer means no device: the loading dialog closes, isHeart is cleared
						// and the init-failure dialog opens, unless the offline dialog already
						// cleared power_off.
						if (ack_heartbeat == null) {
							
							setLoading(false);
							isHeart = false;
							if (power_off) {

								setProcessing(true);
							}

						} else {
							// Each successful resume constructs a new NVTKitModel with this
							// activity and eventHandler, rebuilds every listener in initUI, then
							// reads status; setDeviceStatus must come after initUI because its UI
							// posts write into the views that initUI looks up.
							isHeart = true;
							// Initialize the NVTKitModel
							new NVTKitModel(MenuActivity.this, eventHandler);

							// Callback interface of the method in the NVTKitModel
							NVTKitModel.setWifiEventListener(eventHandler);
							// Initialize UI
							initUI();
						
							// set
							setDeviceStatus();
						}
					}
				});
			}
		}).start();
		// Evaluated right after the heartbeat thread starts, so it sees isHeart as left by earlier
		// code; on the first resume it is still false and mode 1 is not requested here.
		if (isHeart) {
			new Thread(new Runnable() {
			
				public void run() {
					String result = NVTKitModel.changeMode(1);
					if (result == null) {
						Log.e(TAG, "mode_change fail");
					}

				}
			}).start();
		}

	}
	
	/**
	 * Waits 2 s, reads device status and, when key 2001 reports "1", stops recording; the result
	 * of recordStop is only logged.
	 */
	public void isRecording() {
		setLoading(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Every other status key is ignored here, and the loading dialog closing is posted
				// once per status entry.
				Map<String, String> result = NVTKitModel.qryDeviceStatus();
				if (result != null) {
					for (Map.Entry<String, String> entry : result.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						if (key.equals("2001")) {
							if (value.equals("1")) {
								String result5 = NVTKitModel.recordStop();
								if (result5 != null) {
									Logger.i("val", "----------------recordStop()---" + result5);

								} else {
									Logger.i("val", "----------------recordStop()---null");
								}

							}
							Logger.i("val", "----------------DefineTable.MOVIE_MODE---" + key + "------" + value);
						}
						setLoading(false);
					}
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only with a live heartbeat and an SSID containing "DY16" is command 8010 sent with value
		// 0; setDeviceStatus sends the same command with value 1 when it starts.
		if (isHeart && getSSID() != null && getSSID().contains("DY16")) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8010", "0"));
					Logger.i("record", "------------command------------" + result);
				}
			}).start();
		}
		// Closes the loading dialog in case a worker thread is still holding it open when the
		// screen goes away.
		setLoading(false);

		if (InitDialog != null) {
			InitDialog.cancel();
		}

		// The receiver was registered in onCreate by ListenerInternet, so it is unregistered here
		// before the activity is released.
		if (mNetReceiver != null) {
			unregisterReceiver(mNetReceiver);
		}
		// Setting the field to null makes later mErorrDialog(true) calls, for example from a late
		// broadcast, skip showing anything.
		if (mErorrDialog != null) {
			mErorrDialog.dismiss();
			mErorrDialog = null;
		}
		if (eventHandler != null) {
			eventHandler.removeMessages(STOPINTERACTION);

		}
	}
	
	/**
	 * Stops recording, waits half a second, then rebuilds the views, reattaches eventHandler and
	 * re-reads status; both branches do the same, so the reply only reaches the log.
	 */
	public void StopVideo() {
		new Thread(new Runnable() {

			private String result;

			@Override
			public void run() {
				 result = NVTKitModel.recordStop();
				Logger.i("record", "------------------" + result);
				try {
					Thread.sleep(500);
					runOnUiThread(new Runnable() {
						public void run() {
							if (result != null && result.equals("success")) {
								initUI();
								// Callback interface of the method in the NVTKitModel
								NVTKitModel.setWifiEventListener(eventHandler);
								// set
								setDeviceStatus();
							} else {
								initUI();
								// Callback interface of the method in the NVTKitModel
								NVTKitModel.setWifiEventListener(eventHandler);
								// set
								setDeviceStatus();
							}
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();

		
		// Saving all settings runs on a thread, but join blocks the UI thread until the device has
		// answered, so the save finishes before the pause returns; without a live heartbeat
		// nothing is sent.
		if (isHeart){
			Thread thread= new Thread(new Runnable() {
				@Override
				public void run() {
					NVTKitModel.devSaveAllSettings();
				}
			});
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		setLoading(false);		
	}
	// key event
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the screen directly and reports the key as handled; every other key goes
		// to the default handling.
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
			{
				finish();
				break;
			}
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Called from onResume, StopVideo, the factory reset paths and system_reset; each call looks
	 * the views up again and sets fresh listeners, replacing the previous ones.
	 */
	private void initUI() {

		// A new reconnect dialog per initUI call; checkDevDialog uses whichever one was created
		// last.
		psDialog = new MyProgressDialog(MenuActivity.this);
		// Return to
		ImageView return_back = findViewById(R.id.return_back);
		// Close
		ImageView close = findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		textView_card_info_state = findViewById(R.id.textView_card_info_state);
		textView_card_info_space = findViewById(R.id.textView_card_info_space);
		mTv_audio = findViewById(R.id.tv_audio);
		// G sensor
		mCheckBox_gsensor = findViewById(R.id.CheckBox_Gsensor);

		// Audio
		CheckBox_audio = findViewById(R.id.CheckBox_audio);

		// ssid
		textView_camera_info_SSID = findViewById(R.id.textView_camera_info_SSID);
		textView_camera_info_SSID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SSID_Dailog();
			}
		});
		// wifi pwd
		textView_camera_info_pwd = findViewById(R.id.textView_camera_info_pwd);
		textView_camera_info_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Paw_Dailog();
			}
		});

		// Clicks are ignored until isInitDone is set at the end of setDeviceStatus. Each accepted
		// click toggles between sensitivity "0" and "2", the same command the G-sensor sensitivity
		// list sends with a row number.
		mCheckBox_gsensor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isInitDone) {
					setLoading(true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							String result;
							// isGsensor flips whether or not the device answers; a null reply is
							// only logged.
							if (isGsensor) {
							result =NVTKitModel.setMovieGSensorSens(String.valueOf(0));
								
									isGsensor = false;
							} else {
								  result = NVTKitModel.setMovieGSensorSens(String.valueOf(2));
									isGsensor = true;
							}
							Logger.i("system_reset", "-----mCheckBox_gsensor--:" + result+"-----"+isGsensor);
							
							if (result == null) {
								Log.e(TAG, "motion_detect fail");
							}
							runOnUiThread(new Runnable() {
								public void run() {
								}
							});
							// setLoading posts itself to the UI thread, so worker threads call it
							// directly.
							setLoading(false);
							NVTKitModel.autoTestDone();
						}
					}).start();
				}
			}
		});

		
		// Like the G-sensor box, ignored until isInitDone; the command sent is the opposite of
		// isAudio, which is then flipped and drives the On/Off label.
		CheckBox_audio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInitDone) {
					setLoading(true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							String result;
							if (isAudio) {
							 result =	NVTKitModel.setMovieAudio(false);
								isAudio = false;
							} else {
							result =	NVTKitModel.setMovieAudio(true);
								isAudio = true;
							}
							Logger.i("system_reset", "-----CheckBox_audio--:" + result);
							if (result == null) {
								Log.e(TAG, "movie_audio fail");
							}
							runOnUiThread(new Runnable() {
								public void run() {
									if (!isAudio) {
										mTv_audio.setText(R.string.Offs);
									} else {
										mTv_audio.setText(R.string.On);
									}
								}
							});
							setLoading(false);
							NVTKitModel.autoTestDone();
						}
					}).start();
				}
			}
		});

		// Receives every checked change, including setChecked from event 114 and from
		// setDeviceStatus, and does nothing with it.
		CheckBox_audio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		});

		// Power event selection
		textView_adv_setting_auto_shotdown = findViewById(R.id.textView_adv_setting_auto_shotdown);
		// Set event adapter
		ArrayAdapter<String> adapter_PowerOff = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				ProfileItem.list_auto_power_off);
		// On click listener
		textView_adv_setting_auto_shotdown.setOnClickListener(new View.OnClickListener() {
			// The chosen row is shown before the device answers and a failed reply is only logged.
			// The device gets list_auto_power_off_index.get(which), so list_auto_power_off and
			// list_auto_power_off_index must stay parallel.
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this).setTitle("PowerOff")
						.setAdapter(adapter_PowerOff, new DialogInterface.OnClickListener() {
							// Dialog on click listener
							public void onClick(DialogInterface dialog, final int which) {

								setLoading(true);

								textView_adv_setting_auto_shotdown.setText(ProfileItem.list_auto_power_off.get(which));
								new Thread(new Runnable() {

									@Override
									public void run() {
										if (NVTKitModel
												.setPowerOffTime(ProfileItem.list_auto_power_off_index.get(which)) == null) {
											Log.e(TAG, "setPowerOffTime fail");
										}
										setLoading(false);
									}
								}).start();
								dialog.dismiss();
							}
						});

				// Create dialog and show
				builder.create().show();
			}
		});

		// Recording film length
		textView_record_info_cyclicRecord = findViewById(R.id.textView_record_info_cyclicRecord);
		LinearLayout layout_loop = findViewById(R.id.layout_loop);
		// Row index picks both the label from ProfileItem.list_cyclic_rec and the value from
		// list_cyclic_rec_index, so the two lists must stay parallel; the label changes before the
		// device answers.
		layout_loop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout_loop.setClickable(true);
				mListDialog = new ListDialog(MenuActivity.this, ProfileItem.list_cyclic_rec,
						R.style.ActionSheetDialogStyle);
				mListDialog.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {

					@Override
					public void onItemClick(int position) {
						setLoading(true);
						textView_record_info_cyclicRecord.setText(ProfileItem.list_cyclic_rec.get(position));
						new Thread(new Runnable() {

							@Override
							public void run() {
								if (NVTKitModel
										.setMovieCyclicRec(ProfileItem.list_cyclic_rec_index.get(position)) == null) {
									Log.e(TAG, "cyclic_rec fail");
								}
								setLoading(false);
							}
						}).start();
					}

				});
				mListDialog.Show();
				mListDialog.setTitle(R.string.loop_video);
			}

		});

		LinearLayout layout_res = findViewById(R.id.layout_res);
		textView_record_info_recSize = findViewById(R.id.textView_record_info_recSize);
		// The row position itself is sent as the 2002 value, and status key 2002 indexes
		// ProfileItem.movie_res_infoList with the device value, so that list's order has to follow
		// the device's numbering: choosing row 1 sends value 1, and a status of "1" shows row 1
		// again. The reply is not checked.
		layout_res.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListDialog = new ListDialog(MenuActivity.this, ProfileItem.movie_res_infoList, R.style.ActionSheetDialogStyle);
				mListDialog.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {

					@Override
					public void onItemClick(final int position) {
						setLoading(true);
						new Thread(new Runnable() {

							@Override
							public void run() {
								NVTKitModel.customFunctionForCommand(Util.Set_cmd(
										"2002", String.valueOf(position)));

								setLoading(false);

								runOnUiThread(new Runnable() {
									public void run() {
										
										textView_record_info_recSize.setText(ProfileItem.movie_res_infoList.get(position));
									}
								});

							}

						}).start();

					}
				});
				mListDialog.Show();
				mListDialog.setTitle(R.string.video_size);
			}

		});

		textView_photo_info_photoSize = findViewById(R.id.textView_photo_info_photoSize);
		// Unlike the power-off row, the label changes only after the command returns, whatever the
		// reply; the device gets list_capturesize_index.get(which).
		textView_photo_info_photoSize.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(MenuActivity.this,
						android.R.layout.simple_spinner_item, ProfileItem.list_capturesize);

				AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this).setTitle("photo size")
						.setAdapter(adapter, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, final int which) {
								setLoading(true);

								new Thread(new Runnable() {

									@Override
									public void run() {
										if (NVTKitModel.setPhotoSize(ProfileItem.list_capturesize_index.get(which)) == null) {
											Log.e(TAG, "capturesize fail");
										}
										setLoading(false);
										runOnUiThread(new Runnable() {
											public void run() {

												textView_photo_info_photoSize.setText(ProfileItem.list_capturesize.get(which));
											}
										});
									}
								}).start();
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
		});

		// TV format
		textView_adv_setting_TVformat = findViewById(R.id.textView_adv_setting_TVformat);
		ArrayAdapter<String> adapter_TVformat = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				ProfileItem.list_tvformat);
		// isTvFormat comes from the capability bitmask in setDeviceStatus; once it is cleared,
		// clicks on this row open nothing and the label reads "Not support".
		textView_adv_setting_TVformat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (isTvFormat) {

					AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this).setTitle("TV Format")
							.setAdapter(adapter_TVformat, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, final int which) {

									setLoading(true);
									textView_adv_setting_TVformat.setText(ProfileItem.list_tvformat.get(which));
									new Thread(new Runnable() {

										@Override
										public void run() {
											if (NVTKitModel.setTVFormat(
													ProfileItem.list_tvformat_index.get(which)) == null) {
												Log.e(TAG, "tvformat fail");
											}
											setLoading(false);
										}
									}).start();
									dialog.dismiss();
								}
							});

					// Create dialog and show
					builder.create().show();
				}
			}
		});

		// SD format
		LinearLayout layout_format = findViewById(R.id.layout_format);
		textView_card_format = findViewById(R.id.textView_card_format);
		// The confirmation opens only while NVTKitModel.isRecAble is true, a flag kept by the card
		// status switch in setDeviceStatus and by events 9 and 10.
		layout_format.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NVTKitModel.isRecAble) {
					mSettingDialog = new SettingDialog(MenuActivity.this, new SettingDialog.MyListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.save:// determine
								setLoading(true);
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										
										String mSetting_result = NVTKitModel.devFormatStorage("1");
										Logger.i("mSetting_result", "------------------" + mSetting_result);
										
										// A reply other than success (null: no answer) ends this
										// screen and opens MainvActivity with the "Format" extra,
										// the same route as the offline dialog's button.
										if (!"success".equals(mSetting_result)) {
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													Toast mToast = Toast.makeText(MenuActivity.this, R.string.sd_eorr, Toast.LENGTH_LONG);
													mToast.setGravity(Gravity.CENTER, 0, 0);
													mToast.show();
													mSettingDialog.Dismiss();
													
													Intent intent = new Intent(MenuActivity.this, MainvActivity.class);
													Bundle bundle = new Bundle();
													bundle.putString("Format", "Format");
													intent.putExtras(bundle);
													startActivity(intent);
													MenuActivity.this.finish();
													
												}
											});
											
										}else if (mSetting_result.equals("success")) {
											String mSD_Value =NVTKitModel.qryDiskSpace();
											Logger.i("mSetting_result", "------------------" + mSD_Value);
											// Same conversion as the disk-space block in
											// setDeviceStatus: the reply is divided by 1024 three
											// times and is normally shown in GB.
											// No answer leaves the space shown as it was.
											Double mAllSpace = Double.parseDouble(mSD_Value != null ? mSD_Value : "0") / 1024;
											Double mAllSpace_MB = mAllSpace / 1024;
											Double mAllSpace_GB = mAllSpace_MB / 1024;
											final String final_value;
											if (mAllSpace_GB < 1) {
												if (mAllSpace_MB < 1) {
													final_value = new DecimalFormat("#.##").format(mAllSpace) + " KB";
												} else {
													final_value = new DecimalFormat("#.##").format(mAllSpace_MB) + " MB";
												}
											} else {
												final_value = new DecimalFormat("#.##").format(mAllSpace_GB) + " GB";
											}
											runOnUiThread(new Runnable() {												
												@Override
												public void run() {
													// The view is looked up again by id rather than
													// through textView_card_info_space; both refer to
													// the same layout entry.
													TextView text = findViewById(R.id.textView_card_info_space);
													if (mSD_Value != null) text.setText(final_value);
													Toast mToast = Toast.makeText(MenuActivity.this, R.string.sd_success, Toast.LENGTH_LONG);
													mToast.setGravity(Gravity.CENTER, 0, 0);
													mToast.show();
													mSettingDialog.Dismiss();
													setLoading(false);
												}
											});
											
										}
									}
								}).start();
							
								break;
							case R.id.close: // close
								mSettingDialog.Dismiss();
								break;

							}
						}

					});
					mSettingDialog.Show();
					mSettingDialog.msg(R.string.Formattinng_title, R.string.Formattinngmsg);
				}
			}
		});
		// wifi
		NVTKitModel.getWifiApState();
		
		textView_AP_switch_button = findViewById(R.id.textView_AP_switch_button);
		// The phone's hotspot state picks the label, and the SSID and password rows hide while the
		// hotspot is on; any other state leaves them as the layout declares.
		if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {
			
			textView_AP_switch_button.setText("Hotspot is OFF now.");
			textView_camera_info_SSID.setVisibility(View.VISIBLE);
			textView_camera_info_pwd.setVisibility(View.VISIBLE);
			
		}else if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED)) {
			
			textView_AP_switch_button.setText("Hotspot is ON now.");
			textView_camera_info_SSID.setVisibility(View.GONE);
			textView_camera_info_pwd.setVisibility(View.GONE);
		}
		
		textView_AP_switch_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("WifiAPUtil: ", "WifiApState: " + NVTKitModel.getWifiApState() + "\n\n");
				Log.e("WifiAPUtil: ", "WifiApConfiguration: " + NVTKitModel.getWifiApSSID() + "  " + NVTKitModel.getWifiApPWD());
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
				
				// Switch to hotspot mode, in order: stop the socket heartbeat, detach the event
				// listener, remember the device MAC, send the hotspot SSID and password, put the
				// device in station mode, reconnect, then turn on the phone's access point and
				// wait up to 30000 ms for a device with that MAC.
				if (NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {
					builder.setTitle("Change to Hotspot Mode");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setLoading(true);
							
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									SocketHBModel.stopSocketHB();
									NVTKitModel.removeWifiEventListener();
									device_mac = NVTKitModel.getDeviceMac();
									try {
										NVTKitModel.send_hotspot_ssid_pwd(NVTKitModel.getWifiApSSID(), NVTKitModel.getWifiApPWD());
									
										Thread.sleep(500);
										
										NVTKitModel.set_station_mode(true);
										Thread.sleep(500);
										NVTKitModel.netReConnect();
									} catch (InterruptedException e2) {
										e2.printStackTrace();
									}
									try {
										Thread.sleep(500);
									} catch (InterruptedException e2) {
										e2.printStackTrace();
									}
									
									Log.e("isSuccess", "is AP Success " + NVTKitModel.setWifiApEnabled(null, true));
									
									NVTKitModel.checkDeviceConnect(device_mac,30000, new FinishScanListener() {

										@Override
										public void onDeviceConnect(String mDeviceIP) {
											// No device appeared in time: the phone's access point
											// is turned off again, the device MAC is polled every
											// 500 ms until it answers, and the default device IP
											// is restored before the event listener is reattached.
											if (mDeviceIP == null) {
												Log.e(TAG, "timeout!!");
												NVTKitModel.setWifiApEnabled(null, false);
												do {
													try {
														Thread.sleep(500);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												} while (NVTKitModel.getDeviceMac() == null);
												
												Util.setDeciceIP(Util.default_ip);
												
												setLoading(false);
												
												NVTKitModel.resetWifiEventListener();
												
												runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														textView_AP_switch_button.setText("Hotspot is OFF now.");
														textView_camera_info_SSID.setVisibility(View.VISIBLE);
														textView_camera_info_pwd.setVisibility(View.VISIBLE);
														
													}
												});
											}else{
												// The device joined the hotspot: its new IP becomes
												// the target for later commands, then an app session
												// is opened and a heartbeat sent, with join holding
												// this callback until both return.
												Util.setDeciceIP(mDeviceIP);
												Log.e(TAG, "switch to AP mode, device new ip = "+mDeviceIP);
												
												textView_AP_switch_button.setText("Hotspot is ON now.");
												textView_camera_info_SSID.setVisibility(View.GONE);
												textView_camera_info_pwd.setVisibility(View.GONE);
												
												NVTKitModel.resetWifiEventListener();
												
												Thread thread = new Thread(new Runnable() {
												
									                   @Override
									                   public void run() {
									                       NVTKitModel.devAPPSessionOpen();
									                       NVTKitModel.devHeartBeat();
									                   }
									               });
									               thread.start();
									               try {
									                   thread.join();
									               } catch (InterruptedException e) {
									                   e.printStackTrace();
									               }
												
												setLoading(false);
											}
										}
									});
								}
							}).start();
							
						}
					});
					
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					
					builder.show();
				}else if(NVTKitModel.getWifiApState().equals(Util.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED)) {
					builder.setTitle("Change to Client Mode");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setLoading(true);
							
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									SocketHBModel.stopSocketHB();
									NVTKitModel.removeWifiEventListener();
									NVTKitModel.set_station_mode(false);
									try {
										Thread.sleep(500);
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
									NVTKitModel.netReConnect();
									try {
										Thread.sleep(500);
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
									NVTKitModel.setWifiApEnabled(null, false);
									

									// Polls every 500 ms and continues only once getDeviceMac
									// returns a value.
									do {
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									} while (NVTKitModel.getDeviceMac() == null);
									
									Util.setDeciceIP(Util.default_ip);
									
									// The session is reopened before the event listener is
									// reattached, so events arrive on a fresh session.
									NVTKitModel.devAPPSessionOpen();
								
									NVTKitModel.resetWifiEventListener();
							
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											textView_AP_switch_button.setText("Hotspot is OFF now.");
											textView_camera_info_SSID.setVisibility(View.VISIBLE);
											textView_camera_info_pwd.setVisibility(View.VISIBLE);
											
										}
									});
									setLoading(false);
								}
							}).start();
						}
					});
					
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					
					builder.show();
				}
			}
		});

		// Reset
		LinearLayout setting_rl_restore = findViewById(R.id.layout_system);
		// reset system
		setting_rl_restore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mRestdialog = new SettingDialog(MenuActivity.this, new SettingDialog.MyListener() {

					public void onClick(View v) {
						switch (v.getId()) {
						// The reset runs on a worker thread and then rebuilds the views and
						// re-reads status; the dialog, toast and loading close happen at once,
						// before the reset has answered.
						case R.id.save:// determine
							setLoading(true);
							new Thread(new Runnable() {

								@Override
								public void run() {
									NVTKitModel.devSysReset();
									runOnUiThread(new Runnable() {
										public void run() {
											initUI();
											setDeviceStatus();
										}
									});

								}
							}).start();
							mRestdialog.dismiss();
							Toast mToast = Toast.makeText(MenuActivity.this, R.string.Restore, Toast.LENGTH_LONG);
							mToast.setGravity(Gravity.CENTER, 0, 0);
							mToast.show();
							setLoading(false);

							break;
						case R.id.close:
							mRestdialog.dismiss();
							break;
						}
					}
				});
				mRestdialog.show();
				mRestdialog.msg(R.string.Factory_Setting, R.string.Factory_msg);
				mRestdialog.but(R.string.Factory_change, R.string.setting_cancel);
			}

		});

		textView_network_cache = findViewById(R.id.textView_network_cache);
		// Shows the current cache value followed by " ms"; the dialog below stores the typed
		// number with setNetwork_cache and re-reads it for the label.
		textView_network_cache.setText(NVTKitModel.getNetwork_cache() + " ms");
		textView_network_cache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder alert = new AlertDialog.Builder(MenuActivity.this);
				alert.setTitle("Network Cache must > 0 and format is ms");
				final EditText et = new EditText(MenuActivity.this);
				et.setRawInputType(InputType.TYPE_CLASS_NUMBER);
				alert.setView(et);
				
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
				
						// The input is limited to the number keypad and parsed with
						// Integer.valueOf; the label then shows the value as getNetwork_cache
						// returns it.
						NVTKitModel.setNetwork_cache(Integer.valueOf(et.getText().toString()));
						textView_network_cache.setText(NVTKitModel.getNetwork_cache() + " ms");
						return;
					}
				});
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				alert.show();
				
				
			}
		});
		
		// The second half of the view wiring; it runs at the end of every initUI call.
		Initview();
	}

	private void Initview() {
		mSystem_path = findViewById(R.id.textView_system_path);
		// Shows Util.local_movie_path as text; the empty string concatenation turns a null into
		// "null".
		mSystem_path.setText(Util.local_movie_path+"");
	
		// TLRecording content
		LinearLayout mTime = findViewById(R.id.layout_time);
		mMTtime_lapse = findViewById(R.id.setting_Ttime_lapse);
		mTtime_lapselist = new ArrayList<String>();
		// The row position is sent as the 3040 value, and status key 3040 indexes the same
		// ProfileItem.mTtime_lapselist, so position and device value share one numbering; the
		// label is set after the reply, which is only logged.
		mTime.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				if (mTtimetDialog == null) {
					mTtimetDialog = new ListDialog(MenuActivity.this,
							ProfileItem.mTtime_lapselist,
							R.style.ActionSheetDialogStyle);
				}
				mTtimetDialog.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {

					@Override
					public void onItemClick(final int position) {
						setLoading(true);
						new Thread(new Runnable() {

							@Override
							public void run() {
								String reply = NVTKitModel
										.customFunctionForCommand(Util.Set_cmd(
												"3040",
												String.valueOf(position)));
								Logger.i("", "mMTtime_lapse:" + reply);
										if (reply == null) {
											Log.e(TAG, "capturesize fail");
										}
										setLoading(false);
										runOnUiThread(new Runnable() {
											public void run() {

												mMTtime_lapse.setText(""
														+ ProfileItem.mTtime_lapselist
																.get(position));
											}
										});

							}

						}).start();

					}
				});
				mTtimetDialog.Show();
				mTtimetDialog.setTitle(R.string.timelasp);
			}
		});

		
				// Frequency- Frequency content setting
				LinearLayout mFrequency_rl = findViewById(R.id.layout_frequency);
				mFrequency = findViewById(R.id.setting_frequency);
				mFrequency_list = new ArrayList<>(ProfileItem.getFrequency());
				// The row position is sent as the 3009 value; status key 3009 reads the device
				// value back into MFREQUENCY and the same list.
				mFrequency_rl.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (mFrequencyDialog == null) {
							mFrequencyDialog = new ListDialog(MenuActivity.this,
									ProfileItem.getFrequency(),
									R.style.ActionSheetDialogStyle);
						}
						mFrequencyDialog
								.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {
									public void onItemClick(final int position) {
										setLoading(true);
										new Thread(new Runnable() {
											@Override
											public void run() {
												String reply = NVTKitModel
														.customFunctionForCommand(Util
																.Set_cmd(
																		"3009",
																		String.valueOf(position)));
												Logger.i("result", "mFrequency:" + reply);
												if (reply == null) {
													Log.e(TAG, "capturesize fail");
												}
												setLoading(false);
												runOnUiThread(new Runnable() {
													public void run() {
														mFrequency.setText("" + ProfileItem
																.getFrequency()
																.get(position));
														// Set on the UI thread after the reply, so the
														// dialog only highlights this row when it is opened
														// next.
														MFREQUENCY = position;
													}
												});
											}
										}).start();
									}
								});
						mFrequencyDialog.Show();
						mFrequencyDialog
								.setTitle(R.string.frequency_);
						// Called after Show on each open, with the index from the latest choice or
						// status reply.
						mFrequencyDialog.setItemColors(MFREQUENCY);
					}
				});


		RelativeLayout gsensor_rl = findViewById(R.id.layout_gsenso);
		textView_adv_setting_Gsensor = findViewById(R.id.tv_Gsensor);
		// The row position is sent as the sensitivity; the label changes only on a "success"
		// reply, and any other reply, null included, shows a failure toast instead.
		gsensor_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListDialog = new ListDialog(MenuActivity.this, ProfileItem.mGsensorlist,
						R.style.ActionSheetDialogStyle);
				mListDialog.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {

					@Override
					public void onItemClick(final int position) {
						setLoading(true);
						new Thread(new Runnable() {
							@Override
							public void run() {
								String reply = NVTKitModel.setMovieGSensorSens(String.valueOf(position));

								Log.e(TAG, "movie_gsensor_sens fail---------" + reply + "----" + position);
								if ("success".equals(reply)) {
									runOnUiThread(new Runnable() {
										public void run() {
											textView_adv_setting_Gsensor.setText(ProfileItem.mGsensorlist.get(position));
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(MenuActivity.this, "gsensor_sens fail", Toast.LENGTH_LONG).show();
										}
									});
								}
								setLoading(false);
							}
						}).start();
					}
				});
				mListDialog.Show();
				mListDialog.setTitle(R.string.g_sensor);
			}
		});

		// Frame shrink
		LinearLayout frame_ll = findViewById(R.id.ll__frame);
		mFrame_shrink = findViewById(R.id.frame_shrink);
		// Sends position + 1, so rows 0, 1 and 2 become device values 1, 2 and 3; status key 8008
		// maps those values back to rows 0, 1 and 2. The label and MFRAME_SHRINK change whatever
		// the reply.
		frame_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListDialog = new ListDialog(MenuActivity.this, ProfileItem.getFrame_Shrink_list(),
						R.style.ActionSheetDialogStyle);
				mListDialog.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {

					@Override
					public void onItemClick(final int position) {
						setLoading(true);
						new Thread(new Runnable() {
							@Override
							public void run() {
								String reply = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8008",
										String.valueOf(position + 1)));
								XmlBean xmlBean = XmlHelper.getInstance().getObject(XmlBean.class, reply, "root");
								Log.e(TAG, "movie_gsensor_sens fail---------" + reply + "----" + position);
								runOnUiThread(new Runnable() {
									public void run() {
										mFrame_shrink.setText((CharSequence) ProfileItem.getFrame_Shrink_list().get(position));
										MFRAME_SHRINK = position;
									}
								});
								setLoading(false);
							}
						}).start();
					}
				});
				mListDialog.Show();
				mListDialog.setTitle(R.string.frame_shrink);
				mListDialog.setItemColors(MFRAME_SHRINK);
			}
		});

		// Time shrink
		LinearLayout time_shrink_ll = findViewById(R.id.ll_time_shrink);
		mTime_shrink = findViewById(R.id.time_shrink);
		// Uses the same ProfileItem.getgsensor_shrink() list as the G-sensor shrink row but sends
		// command 8002 with the row position unchanged; status key 8002 indexes the same list.
		time_shrink_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListDialog = new ListDialog(MenuActivity.this, ProfileItem.getgsensor_shrink(),
						R.style.ActionSheetDialogStyle);
				mListDialog.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {

					@Override
					public void onItemClick(final int position) {
						setLoading(true);
						new Thread(new Runnable() {
							@Override
							public void run() {
								String reply = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8002",
										String.valueOf(position)));
								XmlBean xmlBean = XmlHelper.getInstance().getObject(XmlBean.class, reply, "root");
								Log.e(TAG, "movie_gsensor_sens fail---------" + reply + "----" + position);
								runOnUiThread(new Runnable() {
									public void run() {
										mTime_shrink.setText((CharSequence) ProfileItem.getgsensor_shrink().get(position));
										MTIME_SHRINK = position;
									}
								});
								setLoading(false);
							}
						}).start();
					}
				});
				mListDialog.Show();
				mListDialog.setTitle(R.string.time_shrink);
				mListDialog.setItemColors(MTIME_SHRINK);
			}
		});

		// G sensor shrink
		LinearLayout gsensor_shrink_ll = findViewById(R.id.ll_gsensor_shrink);
		mGsensor_shrink = findViewById(R.id.gsensor_shrink);
		// Sends command 8003 with the row position unchanged; status key 8003 stores the device
		// value in MGSENSOR_SHRINK and indexes the same list.
		gsensor_shrink_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListDialog = new ListDialog(MenuActivity.this, ProfileItem.getgsensor_shrink(),
						R.style.ActionSheetDialogStyle);
				mListDialog.setOnItemInDlgClickLinster(new ListDialog.OnItemInDlgClickListener() {

					@Override
					public void onItemClick(final int position) {
						setLoading(true);
						new Thread(new Runnable() {
							@Override
							public void run() {
								String reply = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8003",
										String.valueOf(position)));
								XmlBean xmlBean = XmlHelper.getInstance().getObject(XmlBean.class, reply, "root");
								Log.e(TAG, "movie_gsensor_sens fail---------" + reply + "----" + position);
								runOnUiThread(new Runnable() {
									public void run() {
										mGsensor_shrink.setText((CharSequence) ProfileItem.getgsensor_shrink().get(position));
										MGSENSOR_SHRINK = position;
									}
								});
								setLoading(false);
							}
						}).start();
					}
				});
				mListDialog.Show();
				mListDialog.setTitle(R.string.gsensor_shrink);
				mListDialog.setItemColors(MGSENSOR_SHRINK);
			}
		});

		// Power off
		LinearLayout power_ll = findViewById(R.id.ll_power);
		// The listener is set on the power_off view, which opens the confirmation in Powdialog.
		findViewById(R.id.power_off).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Powdialog();
			}
		});

		// Time sync
		LinearLayout syn_time_ll = findViewById(R.id.ll_syn_tiem);
		TextView syn_time = findViewById(R.id.syn_time);
		// Opens the confirmation in Syn_time, which sends the phone's date and time to the device.
		syn_time_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Syn_time();
			}
		});

		// Car id
		LinearLayout edtype_ll = findViewById(R.id.layout_edtype);
		mEdtype = findViewById(R.id.edtype);
		// Opens Car_id_Dailog, which sends the typed text with command 3041.
		edtype_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Car_id_Dailog();
			}
		});
	}

	
	
	private void setDeviceStatus() {

		// Query device settings, card status, space and firmware version.
		new Thread(new Runnable() {

			@Override
			public void run() {
			
				// The order is fixed: recording size list, command 8010 with value 1 (paired with
				// the value 0 sent in onDestroy), then mode 1, before any setting is read.
				final ParseResult result2 = NVTKitModel.qryDeviceRecSizeList();
				final String mProfileItem_result2 = NVTKitModel.customFunctionForCommand(Util.Set_cmd("8010", "1"));
				Logger.i("record", "------------command------------" + mProfileItem_result2);
				NVTKitModel.changeMode(1);
				if (result2 != null) {
					movie_res_indexList = result2.getRecIndexList();
					movie_res_infoList = result2.getRecInfoList();
					if (movie_res_indexList.isEmpty()) {
						Log.e(TAG,"query_movie_size fail" + String.valueOf(movie_res_indexList) + "------"+ String.valueOf(movie_res_infoList));
					}
				}
				// Device SSID and password map plus the phone's current Wi-Fi connection; only a
				// non-null map updates the labels.
				Map resultq = NVTKitModel.qrySSID();
				
				WifiManager mWifiManager = (WifiManager) getApplicationContext()
	                    .getSystemService(Context.WIFI_SERVICE);
				
	            final WifiInfo info = mWifiManager.getConnectionInfo();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (resultq != null) {
							textView_camera_info_SSID.setText(resultq.get("ssid").toString());
							// getSSID returns the network name wrapped in quotes; subSequence(1,
							// length - 1) strips them, so "\"CAM\"" shows as CAM. This replaces
							// the device SSID set just above, and the password label is then
							// masked.
							textView_camera_info_SSID.setText(info.getSSID().subSequence(1, info.getSSID().length()-1));
							textView_camera_info_pwd.setText(resultq.get("passphrase").toString());
							textView_camera_info_pwd.setText("********");
						}
					}
				});
				String tvOut = NVTKitModel.qryDeviceCapForTVOut();

				// The reply is a bitmask. Bit value 1 enables TV format and bit value 16 enables
				// the G-sensor, so "17" keeps both, "16" turns TV format off and "1" turns the
				// G-sensor off. Both flags start true and are only ever cleared here, never set
				// back. A null or non-numeric reply reads as "17" and keeps both.
				if (tvOut == null || !tvOut.matches("\\d+")) tvOut = "17";
				if ((Integer.parseInt(tvOut) & 1) == 0) {
					isTvFormat = false;
				}
				if ((Integer.parseInt(tvOut) & 16) == 0) {
					isSupGsensor = false;
				}
				
				Map<String, String> result = NVTKitModel.qryDeviceStatus();
				// Each value is used as an index into a ProfileItem list, either here or in a
				// later UI post. A value outside that list throws where it is read. No status
				// (no answer) loads nothing from it.
				if (result != null) for (Map.Entry<String, String> entry : result.entrySet()) {
					final String key = entry.getKey();
					final String value = entry.getValue();
					Logger.i("qryDeviceStatus", "--key::"+key+"---val-:"+value);
					switch (key) {
					case "1002":
						runOnUiThread(new Runnable() {
							public void run() {
								textView_photo_info_photoSize.setText(ProfileItem.list_capturesize.get(Integer
										.valueOf(value)));
							}
						});
						break;
					case "2002":
						Log.e(TAG, "------2002---" + value);
						runOnUiThread(new Runnable() {
							public void run() {
								textView_record_info_recSize.setText("" + ProfileItem.movie_res_infoList.get(Integer.valueOf(value)));
							}
						});
						break;
					case "2003":
						// Stored for the final UI post, which indexes ProfileItem.list_cyclic_rec
						// with it; powerOff and tvFormat below work the same way.
						cyclicRecord = Integer.valueOf(value);
						break;
					case "2004":
						// isWDR, isAudio, isTime and isAutoRecord only become true in this switch;
						// a "0" reply leaves whatever an earlier pass or click set.
						if (value.equals("1")) {
							isWDR = true;
						}
						break;
					case "2006":
						Logger.i("val", "MOTION_DET----------------------" + value);
						if (value.equals("1")) {
							isMotionDetect = true;
							Motion = true;
						} else {
							Motion = false;
						}
						break;
					case "2007":
						if (value.equals("1")) {
							isAudio = true;
						}
						break;
					case "2008":
						if (value.equals("1")) {
							isTime = true;
						}
						break;
					case "2011":
						// Stored in the field and read inside the posted Runnable, so the label
						// uses the field's value when the post runs.
						gSensor = Integer.valueOf(value);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								textView_adv_setting_Gsensor.setText(ProfileItem.mGsensorlist.get(gSensor));
							}
						});
						Logger.i("system_reset", "-----mCheckBox_gsensor--:" + result2+"-----"+value);
						break;
					case "2012":
						if (value.equals("1")) {
							isAutoRecord = true;
						}
						break;
					case "3007":
						powerOff = Integer.valueOf(value);
						break;
					case "3038":
						tvFormat = Integer.valueOf(value);
						break;
					case "8008":
						Logger.i("mFrame_shrink", "MAPLE_CMD_FRAME----------------------" + value);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Device values 1, 2 and 3 select rows 0, 1 and 2 and the matching
								// highlight; any other value leaves label and highlight as they
								// were.
								if (value.equals("3")) {
									MFRAME_SHRINK = 2;
									mFrame_shrink.setText((CharSequence) ProfileItem.getFrame_Shrink_list().get(2));
								} else if (value.equals("2")) {
									MFRAME_SHRINK = 1;
									mFrame_shrink.setText((CharSequence) ProfileItem.getFrame_Shrink_list().get(1));
								} else if (value.equals("1")) {
									MFRAME_SHRINK = 0;
									mFrame_shrink.setText((CharSequence) ProfileItem.getFrame_Shrink_list().get(0));
								}
							}
						});
						break;
					case "3009":
						// Written on this worker thread and read in the post that follows; the
						// frequency dialog reads it too when it opens.
						MFREQUENCY = Integer.valueOf(value);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Logger.i("val", "MAPLE_CMD_FREQUENCY----------------------" + value);
								mFrequency.setText(""
										+ ProfileItem.getFrequency().get(
												MFREQUENCY));
							}
						});

						break;
					case "3040":
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mMTtime_lapse.setText(""
										+ ProfileItem.mTtime_lapselist.get(Integer.parseInt(value)));
								Logger.i("qryDeviceStatus",
										"--mTtime_lapselist::"
												+ ProfileItem.mTtime_lapselist.size());

							}
						});
						break;
					case "3042":
						Logger.i("val", "PARKING_MODE----------------------" + value);
						if (value.equals("1")) {
							mParking = true;
						} else {
							mParking = false;
						}
						break;
					// Same label as key 3009, but indexed into the mFrequency_list copy; when both
					// keys arrive, whichever post runs last decides the text.
					case "3043":
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Logger.i("val", "MAPLE_CMD_FREQUENCY----------------------" + value);
								mFrequency.setText(""
										+ mFrequency_list.get(Integer.valueOf(value)));
							}
						});
						break;
					case "2016":
						// A "1" starts recordStop on its own thread without waiting, unlike key
						// 2001 below, which stops recording on this thread before the remaining
						// entries.
						if (value.equals("1")) {
							 new Thread(new Runnable() {

				                    @Override
				                    public void run() {
				                        String result = NVTKitModel.recordStop();
				                        Logger.i("record", "------------------" + result);
				                    }
				                }).start();
							
						}
						break;
					case "2023":
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Logger.i("val", "PARKING_MODE----------------------" + value);
								if (value.equals("1")) {
									isMirror = true;
								} else if (value.equals("0")) {
									isMirror = false;
								}
							}
						});

						break;
					case "2001":
						if (value.equals("1")) {
							if (NVTKitModel.recordStop() != null) {
								Logger.i("val", "----------------recordStop()---" + result2);
							} else {
								Logger.i("val", "----------------recordStop()---null");
							}
						}
						break;
					case "8002":
						MTIME_SHRINK = Integer.valueOf(value);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mTime_shrink.setText("" + ProfileItem.getgsensor_shrink().get(MTIME_SHRINK));
							}
						});
						break;
					case "8003":
						MGSENSOR_SHRINK = Integer.valueOf(value);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mGsensor_shrink.setText("" + ProfileItem.getgsensor_shrink().get(MGSENSOR_SHRINK));
							}
						});
						break;
					default:
						break;
				}
			}
			// Pauses half a second before the summary post; the posts queued by the switch run
			// first because runOnUiThread keeps their order.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			runOnUiThread(new Runnable() {
				public void run() {
					
					// isGsensor is not read from the status, so the box shows the value the last
					// click left, false on a new instance.
					mCheckBox_gsensor.setChecked(isGsensor);
					CheckBox_audio.setChecked(isAudio);
					// cyclicRecord, powerOff and tvFormat are int fields, so a status without
					// their keys shows row 0 of each list.
					textView_record_info_cyclicRecord.setText(ProfileItem.list_cyclic_rec.get(cyclicRecord));
					Logger.i("qryDeviceStatus", "--ProfileItem.list_cyclic_rec.get(cyclicRecord)::"+ProfileItem.list_cyclic_rec.get(cyclicRecord));
					textView_adv_setting_auto_shotdown.setText(ProfileItem.list_auto_power_off.get(powerOff));

					if (!isAudio) {
						mTv_audio.setText(R.string.Offs);
					} else {
						mTv_audio.setText(R.string.On);
					}

					// When the capability bitmask cleared isTvFormat, the label reads "Not
					// support" instead of indexing list_tvformat.
					if (!isTvFormat) {
						textView_adv_setting_TVformat.setText("Not support");
					}else{
				    textView_adv_setting_TVformat.setText(ProfileItem.list_tvformat.get(tvFormat));}

				}
			});

			// Card status
			final String result3 = NVTKitModel.qryCardStatus();
			runOnUiThread(new Runnable() {
				public void run() {
					// Each listed card code sets both the label and isRecAble, which gates the
					// format row and is also changed by events 9 and 10; codes not listed leave
					// both as they were.
					switch (result3) {
					case "0":
						textView_card_format.setText(Util.getString(R.string.Removed));
						NVTKitModel.isRecAble = false;
						break;
					case "1":
						textView_card_format.setText(Util.getString(R.string.Inserted));
						NVTKitModel.isRecAble = true;
						break;
					case "2":
						NVTKitModel.isRecAble = false;
						textView_card_format.setText(Util.getString(R.string.Locked));
						break;
					case "3024":
						
						NVTKitModel.isRecAble = true;
						textView_card_format.setText(Util.getString(R.string.Disk_Error));
						break;
					case "3025":
						
						NVTKitModel.isRecAble = true;
						textView_card_format.setText(Util.getString(R.string.UnknownFormat));
						break;
					case "3026":
						NVTKitModel.isRecAble = true;
						textView_card_format.setText(Util.getString(R.string.Unformatted));
						break;
					case "3027":
						NVTKitModel.isRecAble = false;
						textView_card_format.setText(Util.getString(R.string.NotInit));
						break;
					case "3028":
						NVTKitModel.isRecAble = true;
						textView_card_format.setText(Util.getString(R.string.InitOK));
						break;
					case "3029":
						NVTKitModel.isRecAble = false;
						textView_card_format.setText(Util.getString(R.string.NumFull));
						break;
					}
				}
			});
			// space; no answer leaves it as it was
			final String mSD_Value = NVTKitModel.qryDiskSpace();
			// Worked example: a reply of "31457280" becomes 30720 KB, then 30 MB, then about 0.03
			// GB; since GB < 1 and MB >= 1 the label shows "30 MB". A reply of "1073741824"
			// reaches exactly 1 GB and shows "1 GB".
			Double mAllSpace = Double.parseDouble(mSD_Value != null ? mSD_Value : "0") / 1024;
			Double mAllSpace_MB = mAllSpace / 1024;
			Double mAllSpace_GB = mAllSpace_MB / 1024;
			final String final_value;
			if (mAllSpace_GB < 1) {
				if (mAllSpace_MB < 1) {
					final_value = new DecimalFormat("#.##").format(mAllSpace) + " KB";
				} else {
					final_value = new DecimalFormat("#.##").format(mAllSpace_MB) + " MB";
				}
			} else {
				final_value = new DecimalFormat("#.##").format(mAllSpace_GB) + " GB";
			}
			runOnUiThread(new Runnable() {
				public void run() {
					if (mSD_Value != null) textView_card_info_space.setText(final_value);
				}
			});
			// The firmware reply is shown as is in the version label, next to the app version from
			// Util.GetVersion.
			final String result5 = NVTKitModel.qryFWVersion();
			Logger.i("newConfig", "----qryFWVersion----" + result5);
			
			if (result5 != null) {
				String AppResult = result5.substring(3, 11);
			}
			runOnUiThread(new Runnable() {
				public void run() {
					((TextView) findViewById(R.id.textView_system_version)).setText(result5);
					((TextView) findViewById(R.id.app_version)).setText(Util.GetVersion(MenuActivity.this));
					setLoading(false);
				}
			});

			// Set last, after every query has returned, so the checkbox clicks in initUI only act
			// once status has been read; some UI posts above may still be waiting to run.
			isInitDone = true;
			NVTKitModel.autoTestDone();
			}
		}).start();
	}

	/**
	 * Runs the same recording size query as the start of setDeviceStatus on its own thread and
	 * keeps both returned lists.
	 */
	private void checkRecSizeList() {
		new Thread(new Runnable() {
			public void run() {
				ParseResult result = NVTKitModel.qryDeviceRecSizeList();
				movie_res_indexList = result.getRecIndexList();
				movie_res_infoList = result.getRecInfoList();
				if (movie_res_indexList.isEmpty()) {
					Log.e(TAG, "query_movie_size fail");
				}
			}
		}).start();
	}

	/**
	 * Posts to the UI thread, so any thread may call it. Open requests while isLoading is true
	 * reuse the current dialog; a close clears isLoading and dismisses the dialog created last.
	 */
	private void setLoading(final boolean isOpen) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (isOpen) {
					if (!isLoading) {
						mMyProgressDialog = new MyProgressDialog(MenuActivity.this);
						mMyProgressDialog.Show();
						mMyProgressDialog.setCancelable(false);
						mMyProgressDialog.msg(R.string.Processing, R.string.Please_wait);
						isLoading = true;
					}
				} else {
					isLoading = false;
					if (mMyProgressDialog != null) {
						mMyProgressDialog.Dismiss();
					}
				}
			}

		});
	}

	
	/**
	 * Shown after an SSID or password change. Its button sends a heartbeat on a worker thread;
	 * with an answer the event listener is reattached first, and in both outcomes the prompt is
	 * dismissed and the screen finishes.
	 */
	private void checkDevDialog(final int ss_msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				psDialog.setMyListener(new MyProgressDialog.MyListener() {

					@Override
					public void onClick(View v) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								String ack_heartbeat = NVTKitModel.devHeartBeat();
								if (ack_heartbeat != null) {
									
									// callback interface of the method within the model
									NVTKitModel.resetWifiEventListener();
									Log.e(TAG, "success");
									psDialog.dismiss();
									finish();
								} else {
									psDialog.dismiss();
									finish();
								}
							}
						}).start();
						if (psDialog != null) {
							psDialog.Dismiss();
						}
					}
				});
				psDialog.show();
				psDialog.msg(ss_msg, R.string.reconnect_the_device_);
				psDialog.setbuttText(getResources().getString(R.string.ok));
				psDialog.Icon_Show();
				psDialog.MsgSize(15,15);
			}
		});
	}

	/**
	 * Sends the test value unchanged as the recording size; the label only follows for 13, which
	 * shows row 0, and 14, which shows row 1, while other values leave it as it was.
	 */
	private void record_info_recSize(final int position) {
		setLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				NVTKitModel.setMovieRecordSize(String.valueOf(position));
				setLoading(false);
				runOnUiThread(new Runnable() {
					public void run() {
						if (position == 13) textView_record_info_recSize.setText(ProfileItem.movie_res_infoList.get(0));
						else if (position == 14) textView_record_info_recSize.setText(ProfileItem.movie_res_infoList.get(1));
					}
				});
				NVTKitModel.autoTestDone();
			}
		}).start();
	}

	/**
	 * The same position indexes both list_capturesize_index for the command and list_capturesize
	 * for the label, so the two lists must stay parallel.
	 */
	private void photo_info_photoSize(final int position) {
		setLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (NVTKitModel.setPhotoSize(ProfileItem.list_capturesize_index.get(position)) == null) {
					Log.e(TAG, "capturesize fail");
				}
				setLoading(false);
				runOnUiThread(new Runnable() {
					public void run() {
						
						textView_photo_info_photoSize.setText(ProfileItem.list_capturesize.get(position));
					}
				});
				NVTKitModel.autoTestDone();
			}
		}).start();
	}

	/**
	 * Formats and then shows fresh space without checking the format reply, unlike the format
	 * row's confirmation, which leaves the screen on any reply other than success.
	 */
	private void card_format() {
		setLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				NVTKitModel.devFormatStorage("1");
				// SD space; no answer leaves it as it was
				final String mSD_Value = NVTKitModel.qryDiskSpace();
				Double mAllSpace = Double.parseDouble(mSD_Value != null ? mSD_Value : "0") / 1024;
				Double mAllSpace_MB = mAllSpace / 1024;
				Double mAllSpace_GB = mAllSpace_MB / 1024;
				final String final_value;
				if (mAllSpace_GB < 1) {
					if (mAllSpace_MB < 1) {
						final_value = new DecimalFormat("#.##").format(mAllSpace) + " KB";
					} else {
						final_value = new DecimalFormat("#.##").format(mAllSpace_MB) + " MB";
					}
				} else {
					final_value = new DecimalFormat("#.##").format(mAllSpace_GB) + " GB";
				}
				runOnUiThread(new Runnable() {
					public void run() {
						TextView text = findViewById(R.id.textView_card_info_space);
						if (mSD_Value != null) text.setText(final_value);
					}
				});
				setLoading(false);
				NVTKitModel.autoTestDone();
			}
		}).start();
	}

	/**
	 * The label is set on the calling UI thread before the command is sent; a null reply is only
	 * logged.
	 */
	private void adv_setting_auto_shotdown(final int position) {
		setLoading(true);
		textView_adv_setting_auto_shotdown.setText(ProfileItem.list_auto_power_off.get(position));
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (NVTKitModel.setPowerOffTime(ProfileItem.list_auto_power_off_index.get(position)) == null) {
					Log.e(TAG, "setPowerOffTime fail");
				}
				setLoading(false);
				NVTKitModel.autoTestDone();
			}
		}).start();
	}

	/**
	 * Uses list_movie_gsensor_sens and list_movie_gsensor_sens_index, not the mGsensorlist used by
	 * the G-sensor sensitivity row and status key 2011.
	 */
	private void adv_setting_Gsensor(final int position) {
		setLoading(true);
		textView_adv_setting_Gsensor.setText(ProfileItem.list_movie_gsensor_sens.get(position));
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (NVTKitModel
						.setMovieGSensorSens(ProfileItem.list_movie_gsensor_sens_index.get(position)) == null) {
					Log.e(TAG, "movie_gsensor_sens fail");
				}
				setLoading(false);
				NVTKitModel.autoTestDone();
			}
		}).start();
	}

	/**
	 * Same pattern as the power-off setter, with list_tvformat for the label and
	 * list_tvformat_index for the command.
	 */
	private void adv_setting_TVformat(final int position) {
		setLoading(true);
		textView_adv_setting_TVformat.setText(ProfileItem.list_tvformat.get(position));
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (NVTKitModel.setTVFormat(ProfileItem.list_tvformat_index.get(position)) == null) {
					Log.e(TAG, "tvformat fail");
				}
				setLoading(false);
				NVTKitModel.autoTestDone();
			}
		}).start();
	}

	/**
	 * After the reset, a view rebuild is posted and the screen finishes from the worker thread;
	 * this path sends no autoTestDone.
	 */
	private void system_reset() {
		setLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				NVTKitModel.devSysReset();
				runOnUiThread(new Runnable() {
					public void run() {
						 initUI();
					}
				});
				finish();
			}
		}).start();
	}

	/**
	 * Reuses the car_id_layout dialog. Save sends Set_cmdStr("3041", "1") followed by "+" and the
	 * trimmed text, on a worker thread whose reply is only logged; the loading dialog opens and
	 * closes before that thread answers.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void Car_id_Dailog() {
		final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
		View dialogView = View.inflate(MenuActivity.this, R.layout.car_id_layout, null);
		TextView title = dialogView.findViewById(R.id.title);
		final EditText editText = dialogView.findViewById(R.id.dig_editText);
		final Button save = dialogView.findViewById(R.id.save);
		final Button close = dialogView.findViewById(R.id.close);
		dialog.setContentView(dialogView);
		title.setText(R.string.Car_id_);
		editText.setFocusable(true);
		editText.setSelection(editText.length());
		// Every override only calls the PasswordTextWatcher method it replaces, so the watcher
		// behaves exactly like the base class.
		editText.addTextChangedListener(new PasswordTextWatcher(editText) {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				super.beforeTextChanged(s, start, count, after);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);

			}

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
			}
		});
		// Send the car id
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setLoading(true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String mEditText = editText.getText().toString().trim();
						String result = NVTKitModel.customFunctionForCommand(
								Util.Set_cmdStr("3041", "1") + "+" + mEditText);
						Logger.i("mEditText", "result" + result + "mEditText==:" + mEditText);
					}
				}).start();
				setLoading(false);
				dialog.dismiss();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		Display d = getWindowManager().getDefaultDisplay();
		// The window width is set after show, so the dialog spans the display's full width.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = d.getWidth();
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * Confirming sends command 3007 with value 1 on a worker thread, then opens MainvActivity and
	 * finishes without waiting for a reply.
	 */
	public void Powdialog() {
		mPowdDialog = new SettingDialog(MenuActivity.this, new SettingDialog.MyListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.save:// confirm, ok button dismiss dialog
					setLoading(true);
					new Thread(new Runnable() {

						@Override
						public void run() {
							NVTKitModel.customFunctionForCommand(Util.Set_cmd("3007", "1"));
						}
					}).start();
					setLoading(false);
					mPowdDialog.dismiss();
					Intent intent = new Intent(MenuActivity.this, MainvActivity.class);
					startActivity(intent);
					MenuActivity.this.finish();
					

					break;
				case R.id.close: // Cancel
					mPowdDialog.Dismiss();
					break;

				}
			}

		});
		mPowdDialog.show();
		mPowdDialog.msg(R.string.Warning, R.string.off_power);
		mPowdDialog.but(R.string.ok, R.string.Close);

	}

	/**
	 * Confirming sends the phone's date with command 3005 and then its time of day with 3006, in
	 * that order on one worker thread; the toast appears before either reply.
	 */
	public void Syn_time() {
		mSynDialog = new SettingDialog(MenuActivity.this, new SettingDialog.MyListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.save:// confirm, ok button dismiss dialog
					setLoading(true);
					new Thread(new Runnable() {

						@Override
						public void run() {
							NVTKitModel.customFunctionForCommand(Util.Set_cmdStr("3005", Util.getDate()));
							NVTKitModel.customFunctionForCommand(Util.Set_cmdStr("3006", Util.getTimeOfDay()));
						}
					}).start();
					setLoading(false);
					mSynDialog.dismiss();
					Toast mToast = Toast.makeText(MenuActivity.this, R.string.Time_sync, Toast.LENGTH_LONG);
					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.show();
					break;
				case R.id.close: // Cancel
					mSynDialog.Dismiss();
					break;

				}
			}

		});
		mSynDialog.Show();
		mSynDialog.msg(R.string.time_sync, R.string.sync_msg);
		mSynDialog.but(R.string.sync, R.string.setting_cancel);

	}

	/**
	 * Listens for Wi-Fi state, Wi-Fi network state and connectivity broadcasts; mReceiverTag keeps
	 * a second call from registering the receiver again.
	 */
	private void ListenerInternet() {

		if (!mReceiverTag) {
			mReceiverTag = true;
			mNetReceiver = new NetworkConnectChangedReceiver();
			IntentFilter filter = new IntentFilter();

			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mNetReceiver, filter);
		}
	}

	/**
	 * With true, the offline dialog opens at most once while isErorrshow stays set, and power_off
	 * and isHeart are cleared. Its button opens MainvActivity with the "Format" extra and finishes
	 * this screen. With false, the flag is cleared and the dialog cancelled.
	 */
	public void mErorrDialog(final boolean show_erorr) {
		if (show_erorr) {
			power_off = false;
			if (!isErorrshow && mErorrDialog != null) {
				isErorrshow = true;
				isHeart = false;
				mErorrDialog.Show();
				mErorrDialog.setCancelable(true);
				mErorrDialog.msg(R.string.wifi_erorr, R.string.wifi_erorr_msg);
				mErorrDialog.Icon_Show();
				mErorrDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
				// Cancel listener
				mErorrDialog.setMyListener(new MyProgressDialog.MyListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.prog_butt:// Cancel
							mErorrDialog.cancel();

							Intent intent = new Intent(MenuActivity.this, MainvActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("Format", "Format");
							intent.putExtras(bundle);
							MenuActivity.this.startActivity(intent);
							MenuActivity.this.finish();
							break;
						}
					}
				});
			}
		} else {
			isErorrshow = false;
			mErorrDialog.cancel();
		}
	}

	private MyProgressDialog mErorrDialog;
	public boolean isfwshow = false;
	private ShowDialog mFwDialog;
	/**
	 * Set by a heartbeat answer in onResume and cleared by the offline and init-failure dialogs;
	 * it decides whether onPause saves settings, onDestroy sends 8010, and onResume requests mode
	 * 1.
	 */
	private boolean isHeart = false;

	/**
	 * Posts to the UI thread. With true it shows the init-failure dialog once per isProcessing
	 * cycle and not while finishing; both buttons open MainvActivity and finish. With false it
	 * clears the flag and cancels that dialog.
	 */
	private void setProcessing(final boolean show) {
		runOnUiThread(new Runnable() {
			public void run() {
				// device init failed: show the warning dialog once
				if (show) {
					if (!isProcessing && !isFinishing()) {
						isProcessing = true;
						final Intent intent = new Intent(MenuActivity.this, MainvActivity.class);
						// cancel listener
						mDialog = new SettingDialog(MenuActivity.this, new SettingDialog.MyListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.save:// confirm, ok button dismiss dialog
									mDialog.cancel();
									startActivity(intent);
									MenuActivity.this.finish();
									break;
								case R.id.close: // Cancel
									mDialog.cancel();
									startActivity(intent);
									MenuActivity.this.finish();
									break;
								}
							}
						});
						isHeart = false;
						mDialog.Show();
						mDialog.msg(R.string.Warning, R.string.Init_Fail);
						mDialog.setBG();
						mDialog.setCancelable(false);
						mDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
					}
				} else {
					isProcessing = false;
					mDialog.cancel();
				}
			}
		});
	}

	/**
	 * Reuses the car_id_layout dialog for a new Wi-Fi password of at least 8 characters; shorter
	 * input only shows the R.string.Text_length toast.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void Paw_Dailog() {
		final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
		View dialogView = View.inflate(MenuActivity.this, R.layout.car_id_layout, null);
		TextView title = dialogView.findViewById(R.id.title);
		final EditText editText = dialogView.findViewById(R.id.dig_editText);
		final Button save = dialogView.findViewById(R.id.save);
		final Button close = dialogView.findViewById(R.id.close);
		dialog.setContentView(dialogView);
		title.setText(R.string.pass);
		editText.setFocusable(true);
		editText.setSelection(editText.length());
		// Save the wifi password
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (editText.length() < 8) {
					Toast mToast = Toast.makeText(QzApplication.getContext(), "", Toast.LENGTH_LONG);
					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.setText(R.string.Text_length);
					mToast.show();
				} else {
					// Setting isErorrshow first means mErorrDialog(true) shows nothing for the
					// rest of this screen, including when the connection drops after the change;
					// the event listener is detached before the command.
					isErorrshow = true;
					setLoading(true);
				    NVTKitModel.removeWifiEventListener();
					new Thread(new Runnable() {

						@Override
						public void run() {
							String result = NVTKitModel.netSetPassword(editText.getText() + "");
							if (result == null) {
								Log.e(TAG, "set_passphrase fail");
							}
							try {
								// After the password command the thread waits 5000 ms before
								// closing the loading dialog and opening the reconnect prompt.
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							setLoading(false);
							checkDevDialog(R.string.Password_Changed);
							
						}
					}).start();
					dialog.dismiss();
				}
			}

		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = d.getWidth();
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * Sends the typed name with "DY16_" in front, so typing CAR1 sets the SSID DY16_CAR1; there is
	 * no length check, and the thread waits 4000 ms before the reconnect prompt.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void SSID_Dailog() {
		final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
		View dialogView = View.inflate(MenuActivity.this, R.layout.car_id_layout, null);
		TextView title = dialogView.findViewById(R.id.title);
		final EditText editText = dialogView.findViewById(R.id.dig_editText);
		final Button save = dialogView.findViewById(R.id.save);
		final Button close = dialogView.findViewById(R.id.close);
		dialog.setContentView(dialogView);
		title.setText(R.string.ssid_rename);
		editText.setFocusable(true);
		editText.setSelection(editText.length());
		// Save the new ssid
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setLoading(true);
				// As in Paw_Dailog, isErorrshow is set first so the offline dialog stays hidden
				// when the connection drops after the change.
				isErorrshow = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						NVTKitModel.removeWifiEventListener();
						NVTKitModel.netSetSSID("DY16_" + editText.getText());
						Logger.i("result", "" + editText.getText());
						try {
							Thread.sleep(4000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						setLoading(false);
						checkDevDialog(R.string.ssid_Changed);
					}
				}).start();
				dialog.dismiss();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = d.getWidth();
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * Acts as a toggle on isfwshow: a call with true opens the firmware warning, and the next call
	 * with either value cancels it and clears the flag; a call with false while nothing is shown
	 * does nothing.
	 */
	public void ShowFW(final boolean show) {
		runOnUiThread(new Runnable() {
			public void run() {
				{// Version prompt box display
					if (!isfwshow) {
						if (show) {
							isfwshow = true;
							mFwDialog = new ShowDialog(MenuActivity.this, new ShowDialog.MyListener() {

								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.sd_full_ok: // Cancel
										mFwDialog.dismiss();
										break;

									}
								}

							});

							mFwDialog.Show();
							mFwDialog.msg(R.string.Warning, R.string.firmware);
							mFwDialog.setSDFull();
						}
					} else {// Cancel version prompt
						isfwshow = false;
						if (mFwDialog != null && mFwDialog.isShowing()) {
							mFwDialog.cancel();
						}
					}
				}
			}
		});
	}

	/**
	 * Inner receiver so it can call mErorrDialog and write the activity's static Wi-Fi fields.
	 */
	public class NetworkConnectChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle mBundle = intent.getExtras();
			// A connectivity broadcast with no active network opens the offline dialog; with an
			// active network nothing happens here.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = mConnectivityManager == null ? null : mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null) {
					netInfo.isConnected();
				} else {
					// no active network
					Logger.i("mSetting_result", "---------mErorrDialog---------333333333");
					mErorrDialog(true);
				}
			}
			// On every broadcast, manager and wifi_ssid are refreshed from the phone's current
			// connection, with the quotes around the name removed.
			manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            ConnectivityManager mConnectivityManager = (ConnectivityManager) MenuActivity.this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();

            wifi_ssid = manager.getConnectionInfo().getSSID().toString().replace("\"", "");

            // The network info carried by a connectivity broadcast is only logged.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (netInfo != null) {
                    int state = manager.getWifiState();
                    String ssid = netInfo.getExtraInfo(); 
                    NetworkInfo.State s = netInfo.getState();
                    String name = s.name();
                    Logger.i("manager", "getParcelableExtra--------------" + state);
                    Logger.i("manager", "getParcelableExtra--------------" + ssid);
                    Logger.i("manager", "getParcelableExtra--------------" + s + "----" + name);
                }
            }
		}
	}

}
