/*
 * Base for activities: initBaseViews looks up the base_view container, so it must run after
 * setContentView or baseView stays null.
 */
package com.melmelin.indiachat.common;

import android.app.Activity;
import android.view.View;

import com.melmelin.indiachat.R;

public class BaseActivity extends Activity {

    protected View baseView;

    public void initViews() {
    }

    public void initBaseViews() {
        baseView = findViewById(R.id.base_view);
    }
}
