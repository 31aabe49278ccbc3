/*
 * Relays a Custom Tabs callback URL to a running ActivityMyLgId and always closes itself; when no
 * instance is live, the callback is logged and dropped.
 */
package com.wellevel.mylgid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 커스텀 탭 콜백 URL 로 열린 경우 실행 중인 ActivityMyLgId 로 전달
 */
public class ExternalLinkActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (null != intent) {
            // 1. ActivityMyLgId check
            if (ActivityMyLgId.launchCount.get() > 0) {

                // 2. go to MyLgId
                Intent newIntent = intent.cloneFilter()
                        .setClass(this, ActivityMyLgId.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // cloneFilter copies the action, data and categories but not the extras.
                // SINGLE_TOP with CLEAR_TOP brings the existing instance to the top so it receives
                // onNewIntent instead of starting a new one.
                startActivity(newIntent);
            } else {
                Log.e("MyLgId/ExternalLink", "Ignored the custom tabs callback url. No ActivityMyLgId waiting for a callback.");
            }
        }
        finish();
    }
}
