package com.torraro.lgtwins.mobileapp;

import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity;

/**
 * The launcher; the widgets start it with a "URL" extra, which it hands on to MainActivity.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("URL", getIntent().getStringExtra("URL"));
        startActivity(intent);
        finish();
    }
}
