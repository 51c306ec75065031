/*
 * Shows, full screen, the view handed over through SdkUtils.setApiView.
 */
package com.fenvirix.appunion.sdk.newapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fenvirix.appunion.sdk.SdkUtils;

/**
 * Full-screen host for the view handed over with SdkUtils.setApiView.
 */
public class VigameApiActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // takeApiView clears the handed-over view, so a second start gets null and finishes at
        // once.
        View view = SdkUtils.takeApiView(this);
        if (view != null) {
            setContentView(view);
        } else {
            finish();
        }
    }
}
