// Stand-in for the host ad framework's SDK manager (host code that loads the agents, not rebuilt):
// it holds the current activity that the host sets.
package com.vimedia.ad.common;

import android.app.Activity;

public class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();
    private Activity currentActivity;

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
