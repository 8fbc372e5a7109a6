/*
 * Shows a toolbar with a title and a back button above a WebView that loads the url intent extra
 * with JavaScript on. From Lollipop on, mixed HTTP content is blocked, and any page with an SSL
 * error is cancelled instead of shown.
 */
package com.mitevex.train.sdjnts.ui;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mitevex.train.sdjnts.R;

public class WebActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Toolbar mToolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Clears the action bar's own title so only tv_title shows text.
        getSupportActionBar().setTitle("");

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        String title = this.getIntent().getStringExtra("title");
        // An empty title becomes "直播"; a missing extra (null) is not equal to "" and is passed
        // through as is.
        tv_title.setText("".equals(title)?"直播" : title);

        WebView webView = (WebView)findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("url");
        String shareTitle = getIntent().getStringExtra("shareTitle");
        String shareImg = getIntent().getStringExtra("shareImg");
        String shareLink = getIntent().getStringExtra("shareLink");

        webView.loadUrl(url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_NEVER_ALLOW stops HTTP subresources loading on HTTPS pages; the
            // setting exists only from Lollipop, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error.
                handler.cancel();
            }
        });

    }


}
