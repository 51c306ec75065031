// Stand-in for the host ad framework's container (host code that loads the agents, not rebuilt).
package com.vimedia.ad.common;

import android.app.Activity;

public class ADContainer {
    private final Activity activity;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
