/*
 * Home screen that routes to the video, album, settings and privacy views and shows the Wi-Fi
 * state. onCreate binds the Wi-Fi icon with ButterKnife, runs the permission request helper and
 * checks the local folder. It then shows the privacy dialog until the user has accepted it once,
 * and registers a network receiver that onDestroy unregisters. Video and settings open only when
 * the current SSID contains a fixed substring; otherwise the Wi-Fi help screen opens, while the
 * album is always reachable. Back must be pressed twice within two seconds to exit.
 */
package com.tortetec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cpwb.qz.R;
import com.tortetec.cpwb.Logger;
import com.tortetec.cpwb.QzApplication;
import com.tortetec.example.AlbumActivity;
import com.tortetec.example.MenuActivity;
import com.tortetec.example.VideoActivity2;
import com.tortetec.util.NetBroadcastReceiver;
import com.tortetec.util.PreferenceUtils;
import com.tortetec.util.Util;

public class MainvActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout mVideo,mWenjian,mSetting;
    private  TextView mPolicys;
    @BindView(R.id.wifi)
    ImageView mWifi;
    private static final int BACK_PRESSED_INTERVAL = 2000;//双击返回间隔
    /**
     * Time of the last Back press that showed the hint. While it is 0, the difference always
     * exceeds 2000, so the first press only shows the hint.
     */
    private long currentBackPressedTime = 0;//退出app按钮计时起始
    public static int STOPINTERACTION=0x79;
    //判断当前wifi是否连接
    private NetBroadcastReceiver mReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainv);
        ButterKnife.bind(this);
        requestCodeQRCodePermissions();
        initView();
        Util.checkLocalFolder();
        // Only the dialog's OK button sets this flag to true, so the dialog returns on every
        // launch until it is accepted.
        boolean first = PreferenceUtils.getBoolean(Util.getContext(), "first");

        if(!first ){          // 判断是否是第一次开
            privacy();             // 显示隐私政策
        }
        //初始化网络广播接收器
        mReceiver=new NetBroadcastReceiver();
        //创建并注册过滤器
        IntentFilter filter=new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy; both calls must use this same instance.
        registerReceiver(mReceiver,filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private void initView() {
        mVideo= findViewById(R.id.rl_video);
        mWenjian= findViewById(R.id.rl_wenjian);
        mSetting= findViewById(R.id.rl_setting);
        mPolicys= findViewById(R.id.Policys);
        mVideo.setOnClickListener(this);
        mWenjian.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mPolicys.setOnClickListener(this);
    }
    private void initData() {

    }

    @Override
    public void onNetChange(int netState) {
        super.onNetChange(netState);
        Logger.i("onNetChange","netMobile:"+getSSID());
        // Only the Wi-Fi state changes the icon; other network states leave it as it was.
        if (netState == NetBroadcastReceiver.NETWORK_WIFI) {
                // The SSID may be null; the icon turns on only when it contains the same substring
                // that onClick checks.
                if(getSSID()!=null && getSSID().contains("DY16")) {
                    mWifi.setImageResource(R.mipmap.wifi_on);
                }else{
                    mWifi.setImageResource(R.mipmap.wifi_off);
                }
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        // Read once per click, so each gated branch compares against the same value.
        String wifiName = getSSID();
        Logger.i("onClick","-----"+wifiName);
        switch (view.getId()){
            case R.id.rl_video:
                if(wifiName!=null && wifiName.contains("DY16")){
                    intent.setClass(MainvActivity.this,VideoActivity2.class);
                    intent.putExtra("Living","Video");
                    startActivity(intent);

                }else{
                    intent.setClass(MainvActivity.this,InWifiActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.rl_wenjian:
                // The album opens without any SSID check.
                intent.setClass(MainvActivity.this,AlbumActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_setting:
                if(wifiName!=null && wifiName.contains("DY16")){
                    intent.setClass(MainvActivity.this,MenuActivity.class);
                    startActivity(intent);

                }else{
                    intent.setClass(MainvActivity.this,InWifiActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.Policys:
                privacy();
                break;
            default:
                break;
        }

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Sends the hardware Back key through onBackPressed and consumes it, so the double-press
        // rule applies to it as well.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the hint and stores 10000. A press at 11500 (1500 ≤
        // 2000) exits, while one at 12500 (2500 > 2000) shows the hint again and restarts the
        // window.
        if (System.currentTimeMillis() - currentBackPressedTime > BACK_PRESSED_INTERVAL) {
            currentBackPressedTime = System.currentTimeMillis();
            Toast.makeText(this, R.string.return_key, Toast.LENGTH_SHORT).show();
        } else {
            QzApplication.getInstance().exit();
            System.exit(0);
            finish();
            Logger.i("val","-------BaseActivity-");
        }
    }

    //弹出隐私政策对话框
    public void privacy() {
        final Dialog dialog = new Dialog(MainvActivity.this );       //创建dialog对象
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        //去掉title
        View view = View.inflate(this, R.layout.privacy, null);       //创建对话框view
        TextView ok = view.findViewById(R.id.ok);
        TextView cancel = view.findViewById(R.id.Cancel);

        dialog.setContentView(view);         //显示对话框view
        // Back and outside taps cannot close the dialog, so only the two buttons dismiss it.
        dialog.setCancelable(false);
        Window window=dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        window.getDecorView().setBackgroundColor(getResources().getColor(R.color.transparent));
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {        //"同意"按钮监听
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Storing the flag makes onCreate skip the dialog on later launches.
                PreferenceUtils.putBoolean(Util.getContext(), "first", true);
            }   //取消Dialog
        });

        cancel.setOnClickListener(new View.OnClickListener() {  //"取消"按钮监听
            @Override
            public void onClick(View v) {
                    // Cancel only closes the dialog and leaves the flag unset, so the dialog
                    // returns on the next launch.
                    dialog.cancel(); //取消Dialog
            }
        });
    }

}
