package com.fenvirix.appunion.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unit conversion and the hand-over of a view to VigameApiActivity, which shows the view set here
 * when it starts.
 */
public class SdkUtils {
    /**
     * Holds one view at a time. A second setApiView before the activity starts replaces the first.
     */
    private static View apiView;
    private static Activity apiActivity;

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setApiView(View view) {
        apiView = view;
    }

    /**
     * Called by VigameApiActivity when it starts: remembers it for finishApiActivity and gives it
     * the view to show, detached from any former parent.
     */
    public static View takeApiView(Activity activity) {
        apiActivity = activity;
        View view = apiView;
        // Cleared so the view is handed over once. A later start gets null and VigameApiActivity
        // finishes.
        apiView = null;
        // A view may have only one parent, and adding one that still has a parent throws
        // IllegalStateException.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public static void finishApiActivity(Context context) {
        if (apiActivity != null) {
            apiActivity.finish();
            apiActivity = null;
        }
    }
}
