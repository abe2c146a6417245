/*
 * Shows the about screen, with a toolbar offering up navigation and a web view that loads a
 * bundled page chosen by the app's language string.
 */
package com.pelsafen.campadvice;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity displaying the about information for the application.
 */

public final class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        WebView html = findViewById(R.id.html);
        String lang = getString(R.string.lang);
        // The lang resource names the assets subfolder, so each translation needs its own
        // html/<lang>/about.html.
        html.loadUrl("file:///android_asset/html/" + lang + "/about.html");
    }
}
