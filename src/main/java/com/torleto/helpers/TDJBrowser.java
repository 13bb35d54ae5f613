/*
 * Activity that fills its screen from the web layout and, once in onCreate, loads a single page
 * into that layout's WebView.
 */
package com.torleto.helpers;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.torleto.trucos.R;

/**
 * In-app browser: shows the "url" extra, or the news page when there is none.
 */
public class TDJBrowser extends Activity {
    public static final String NEWS_URL = "http://www.gamesite.example/news";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        // A missing extra yields null and selects NEWS_URL; any other value is loaded as given.
        String url = getIntent().getStringExtra("url");
        ((WebView) findViewById(R.id.web_view)).loadUrl(url != null ? url : NEWS_URL);
    }
}
