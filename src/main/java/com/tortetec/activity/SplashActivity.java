/*
 * Shows a splash screen that fades in a text view and then opens MainvActivity. A Handler runs
 * mRunnable once a second and lowers count each time, and the main screen opens when count reaches
 * zero. Tapping the layout skips the wait at any time, and tapping the splash view does too once
 * the first tick has run. Each exit path removes pending callbacks before finishing, and onDestroy
 * removes them again, so no queued tick can open the main screen a second time.
 */
package com.tortetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cpwb.qz.R;

public class SplashActivity extends BaseActivity {
    private LinearLayout mLayout, mSplash_text;
    private RelativeLayout mSplash;

    /**
     * Ticks left before the main screen opens: from 3, the ticks at about 1 s, 2 s and 3 s after
     * onCreate leave 2, 1 and then 0, and 0 starts the main screen.
     */
    private int count = 3;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        mSplash_text = findViewById(R.id.splash_text);
        mSplash = findViewById(R.id.splash);

        // The first tick runs one second after onCreate, so count is first lowered then.
        handler.postDelayed(mRunnable, 1000);
        initView();
        mLayout = findViewById(R.id.relativeLayout);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, MainvActivity.class);
                startActivity(intent);
                handler.removeCallbacks(mRunnable);
                finish();
            }
        });

    }

    private void initView() {
        // Fades the text from 10% to full opacity over 2 s; setFillAfter keeps it fully opaque
        // after the animation ends.
        Animation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(2000);
        animation.setFillAfter(true);
        mSplash_text.startAnimation(animation);

    }


    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            count--;
            // The next tick is queued before count is checked, so the zero branch has to remove it
            // with removeCallbacks, or it would keep running after the switch.
            handler.postDelayed(this, 1000);

            if (count == 0) {
                Intent intent = new Intent(SplashActivity.this, MainvActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                handler.removeCallbacks(mRunnable);
                finish();
            } else {

                // Registered on every tick that does not reach zero, each time replacing the
                // previous listener, so the splash view ignores taps until the first tick.
                mSplash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SplashActivity.this, MainvActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade, R.anim.hold);
                        handler.removeCallbacks(mRunnable);
                        finish();
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued tick so that none fires after the activity is gone and starts
        // MainvActivity.
        if (handler != null) {
            handler.removeCallbacks(mRunnable);
        }

    }

    /**
     * Performs one countdown step by hand: lowers count, opens the main screen when it reaches
     * zero, and returns the ticks left.
     */
    private int getCount() {

        count--;
        if (count == 0) {
            startActivity(new Intent(this, MainvActivity.class));
            overridePendingTransition(R.anim.fade, R.anim.hold);
            finish();
        }

        return count;

    }
}
