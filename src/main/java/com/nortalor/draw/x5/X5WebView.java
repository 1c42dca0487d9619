/*
 * A WebView that keeps link navigation inside itself. The one-argument constructor only sets a
 * background colour. The two-argument constructor, used when inflating from XML, installs the
 * client field and then calls initWebViewSettings, which enables JavaScript, DOM storage, zoom, a
 * wide viewport, and caching. It also replaces that client with one that ignores mailto and tel
 * links and sets a pass-through chrome client.
 */
package com.nortalor.draw.x5;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class X5WebView extends WebView {
    TextView title;
    /**
     * Holds only until initWebViewSettings runs, because the WebView keeps one client and the
     * later setWebViewClient call replaces this one.
     */
    private WebViewClient client = new WebViewClient() {
        /**
         * 防止加载网页时调起系统浏览器
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Loading the URL in the same view and returning true keeps navigation here instead of
            // handing it to an outside browser.
            return true;
        }
    };

    public X5WebView(Context context) {
        super(context);
        // The colour's alpha byte is 00, so the background is fully transparent; this constructor
        // applies none of the settings below.
        this.setBackgroundColor(0x00014e75);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before initWebViewSettings; swapping the order would leave this client, which
        // also loads mailto and tel links, in force.
        setWebViewClient(client);
        initWebViewSettings();
        this.setClickable(true);
    }
    private void initWebViewSettings() {
        // Renders the view into a hardware layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //设置WebView属性
        this.getSettings().setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        this.getSettings().setSupportZoom(true);//是否可以缩放，默认true
        this.getSettings().setJavaScriptEnabled(true);

        WebSettings webSettings = this.getSettings();
        webSettings.setAppCacheEnabled(true);
        //设置DOM storage API 是否可用
        webSettings.setDomStorageEnabled(true);
        webSettings.supportMultipleWindows();
        //是否可访问 Content Provider 的资源
        webSettings.setAllowContentAccess(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置 webview 推荐使用的窗口
        webSettings.setUseWideViewPort(true);
        // 设置webview加载的页面的模式
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);

        // MIXED_CONTENT_COMPATIBILITY_MODE exists only from API 21, so older devices skip the
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        this.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with mailto: or tel: are swallowed: nothing loads, yet returning
                // true stops the WebView from handling them either.
                if (!url.startsWith("mailto:") && !url.startsWith("tel:")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (!uri.toString().startsWith("mailto:") && !uri.toString().startsWith("tel:")) {
                    view.loadUrl(uri.toString());
                }

                return true;
            }
        });
        // Both overrides only call super, so titles and JavaScript alerts keep the default
        // WebChromeClient behaviour.
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        };
        // 设置setWebChromeClient对象
        this.setWebChromeClient(chromeClient);
    }
}
