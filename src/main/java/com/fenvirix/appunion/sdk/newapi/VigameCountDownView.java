package com.fenvirix.appunion.sdk.newapi;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down what is left of the time length in whole seconds. The listener is read when a count
 * starts and when it ends.
 */
public class VigameCountDownView extends TextView {

    public interface CountDownTimerListener {
        void onStartCount();

        void onFinishCount();
    }

    private long timeLength;
    private CountDownTimer timer;
    private CountDownTimerListener listener;

    public VigameCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.listener = listener;
    }

    /**
     * Counts down from timeLength less progress (both in ms), replacing any count under way.
     */
    public void start(long progress) {
        // Cancels the old count first, so it cannot finish later and call onFinishCount.
        stop();
        // Progress beyond timeLength clamps to 0, and the count then finishes at once.
        long left = Math.max(0, timeLength - progress);
        // Rounds up so a part second counts whole: 14001 ms shows 15, 0 shows 0.
        setText(String.valueOf((left + 999) / 1000));
        // CountDownTimer posts to the looper of the thread that made it, so start needs a looper
        // thread.
        timer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // Cleared so stop after a natural finish does nothing.
                timer = null;
                setText("0");
                if (listener != null) {
                    listener.onFinishCount();
                }
            }
        };
        timer.start();
        if (listener != null) {
            listener.onStartCount();
        }
    }

    public void stop() {
        if (timer != null) {
            // A stopped count never calls onFinishCount.
            timer.cancel();
            timer = null;
        }
    }
}
