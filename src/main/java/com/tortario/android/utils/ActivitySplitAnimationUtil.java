package com.tortario.android.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.southernfresh.R;

/**
 * Opens a screen by splitting it: two panels in the primary colour cover the top and bottom
 * halves and slide apart, up and down.
 */
public class ActivitySplitAnimationUtil {

    /**
     * Called before setContentView: the system's own opening animation is switched off.
     */
    public static void prepareAnimation(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Called after setContentView; the panels are removed once they are out of sight.
     */
    public static void animate(Activity activity, final int duration) {
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final View top = new View(activity);
        final View bottom = new View(activity);
        top.setBackgroundResource(R.color.colorPrimary);
        bottom.setBackgroundResource(R.color.colorPrimary);
        decorView.post(new Runnable() {
            @Override
            public void run() {
                int half = decorView.getHeight() / 2;
                decorView.addView(top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, half));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, half);
                params.topMargin = half;
                decorView.addView(bottom, params);
                top.animate().translationY(-half).setDuration(duration);
                bottom.animate().translationY(half).setDuration(duration).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(top);
                        decorView.removeView(bottom);
                    }
                });
            }
        });
    }
}
