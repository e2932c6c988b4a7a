/*
 * Shows the topic from the intent's topic extra with a banner ad, and closes with result code 21
 * on back.
 */
package com.melmelin.indiachat.view;

import android.os.Bundle;
import android.widget.TextView;

import com.melmelin.indiachat.R;
import com.melmelin.indiachat.common.BaseActivity;
import com.melmelin.indiachat.common.ChatInitializer;

public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // After setContentView, so base_view exists for the ad.
        initBaseViews();
        ChatInitializer.init(getApplicationContext(), baseView);

        ((TextView) findViewById(R.id.tv_topic)).setText(getIntent().getStringExtra("topic"));
    }

    @Override
    public void onBackPressed() {
        // The topic list finishes itself on receiving 21.
        setResult(21);
        finish();
    }
}
