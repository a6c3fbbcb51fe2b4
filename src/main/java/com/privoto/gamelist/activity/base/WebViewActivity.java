package com.privoto.gamelist.activity.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the page of the "url" extra (banner links).
 */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {
    @ViewInject(R.id.webview)
    private WebView webview;

    @Override
    protected void initView() {
        super.initView();
        setWebviewBackBtn(R.drawable.detail_menu_white_back_selecter);
        webview.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView rather than in a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }
}
