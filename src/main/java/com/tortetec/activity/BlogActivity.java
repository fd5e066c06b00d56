/*
 * Shows one fixed web page inside a WebView, with a title bar, a return button and a loading
 * spinner. onCreate inflates the layout, initView looks up the views, and initData configures the
 * WebView, starts the load and attaches the clients; the lookup must come first because initData
 * uses every field it fills. The spinner is visible from the start of the load until the first
 * onPageFinished callback. The lifecycle callbacks pause, resume and finally destroy the WebView,
 * and the Back key walks the page history before leaving.
 */
package com.tortetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cpwb.qz.R;
import com.tortetec.cpwb.Logger;

public class BlogActivity extends BaseActivity {
    private WebView mWeb_view;
    private ImageView mReturn_back;
    private TextView mTitle_text;
    private ProgressBar mProgressBar;
    /**
     * Start page for the first load only; every later page comes from link navigation inside the
     * same view.
     */
    private static String uri="http://www.dashcam-maker.example/blog";
    private WebSettings mWebSettings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        initView();
        initData();
    }
    private void initView() {
        mWeb_view=findViewById(R.id.web_view);
        mProgressBar=findViewById(R.id.progressBar);
        mReturn_back=findViewById(R.id.return_back);
        mTitle_text=findViewById(R.id.title_text);
    }
    private void initData() {
        mReturn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Return opens the home screen explicitly and finishes this activity instead of
                // only finishing it.
                Intent intent = new Intent(BlogActivity.this, MainvActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mTitle_text.setText(R.string.Blog);
        mProgressBar.setVisibility(View.VISIBLE);
        mWebSettings = mWeb_view.getSettings();
        mWebSettings.setJavaScriptEnabled(true);// 设置是否加载js
        mWebSettings.setUseWideViewPort(true);// 设置是否自适应缩放屏幕
        mWebSettings.setLoadWithOverviewMode(true);// 全屏加载
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 加载策略
        mWebSettings.setAppCacheEnabled(true);// 开启缓存
        // The other two web activities in this package pass the same external-storage folder, so
        // all three use one app cache location.
        String cacheDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gefdemoweb";
        mWebSettings.setAppCachePath(cacheDirPath);
        mWeb_view.loadUrl(uri);
        mWeb_view.setWebChromeClient(new MapleWebChromeClient());
        mWeb_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true; // loaded here, not a second time by the WebView
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden on the first finished page and never shown again, so later navigations
                // run without a spinner.
                mProgressBar.setVisibility(View.GONE);
            }

        });
    }
    public class MapleWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
            Logger.i("newProgress","newProgress:="+newProgress);
        }

    };
    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers acts on every WebView in the process, not just this one, so the matching
        // resumeTimers in onResume must not be dropped.
        mWeb_view.pauseTimers();
        mWeb_view.onPause();// 调用 WebView 的 onPause() 和 onResume() 方法就可以达到同时暂停和恢复 javascript 脚本的目的
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWeb_view.resumeTimers();
        mWeb_view.onResume();// 调用 WebView 的 onPause() 和 onResume() 方法就可以达到同时暂停和恢复 javascript 脚本的目的
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the field is cleared so the
        // destroyed instance is no longer reachable through it.
        mWeb_view.destroy();
        mWeb_view = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes one page back in the history first; only with no history left does the key
        // reach the superclass handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb_view.canGoBack()) {
            mWeb_view.goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
