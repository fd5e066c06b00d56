/*
 * Splash screen that counts down and then opens the home screen, or opens it early on a tap.
 * onCreate schedules the first tick one second out; each tick lowers count, reposts itself, shows
 * the seconds left, and at zero starts the home screen with a fade and finishes. A tap on the
 * layout container leaves at any time, while the logo view gets its own tap handler only after the
 * first tick. Each of these navigation paths removes the pending tick before finishing.
 */
package com.tortetec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cpwb.qz.R;

public class LogoQActivity extends BaseActivity {
    private RelativeLayout mLogo;
    private TextView mCount;
    /**
     * Seconds left. Starting at 2, there are two ticks: 2→1 at one second shows "1s", and 1→0 at
     * two seconds shows "0s" and navigates.
     */
    private int count=2;
    private boolean start = true;
    private  TextView mLogo_text,mLogo_text2,mLogo_text3,mLogo_text4;
    private SharedPreferences mSp;
    private SharedPreferences mFirst;
    private LinearLayout mLayout;
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);

        initView();
       handler.postDelayed(mRunnable, 1000);
        mLayout = findViewById(R.id.relativeLayout);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LogoQActivity.this, MainvActivity.class);
                startActivity(intent);
                 handler.removeCallbacks(mRunnable);
                finish();

            }
        });
    }



    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            count--;
            // The tick is reposted before the zero check, so the zero branch must remove it again
            // or it would keep firing after finish.
            handler.postDelayed(this, 1000);
            mCount.setText(count+"s");
            if(count==0){
                {
                    Intent intent = new Intent(LogoQActivity.this, MainvActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    handler.removeCallbacks(mRunnable);

                    finish();
                }

            }else {
                // This listener is set again on every nonzero tick; setting a listener replaces
                // the previous one, so only one handler stays attached.
                mLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        start = false;
                        {
                            Intent intent = new Intent(LogoQActivity.this, MainvActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade, R.anim.hold);
                            handler.removeCallbacks(mRunnable);
                            finish();
                        }

                    }
                });
            }


        }
    };



    private void initView() {
        mLogo = findViewById(R.id.activity_logo);

        mCount = findViewById(R.id.text_count);
        mLogo_text = findViewById(R.id.logo_text);
        mLogo_text2 = findViewById(R.id.logo_text2);
        mLogo_text3 = findViewById(R.id.logo_text3);
        mLogo_text4 = findViewById(R.id.logo_text4);
    }

    /**
     * Alternative countdown step: it decrements count and navigates at zero only while start is
     * still true, and a logo tap clears start.
     */
    private int getCount() {
        count--;
        if (count == 0 &&start) {

            startActivity(new Intent(LogoQActivity.this, MainvActivity.class));
            overridePendingTransition(R.anim.fade, R.anim.hold);
            finish();

        }

        return count;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving early (back) drops the pending tick, so the countdown opens nothing afterwards.
        handler.removeCallbacks(mRunnable);
    }


}
