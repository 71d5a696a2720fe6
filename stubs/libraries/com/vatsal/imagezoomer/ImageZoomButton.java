// Stand-in for com.vatsal.imagezoomer.ImageZoomButton (ImageZoomer), which no registry serves.
// A small working replacement written from this app's callers (ProductsAdapter), not the
// library's code.
package com.vatsal.imagezoomer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * An image button that shows its image enlarged in a popup while it is pressed. The popup is a
 * square of three quarters of the screen's shorter side, centred, and closes on release or
 * cancel.
 */
public class ImageZoomButton extends ImageButton {
    private PopupWindow mZoomWindow;

    public ImageZoomButton(Context context) {
        super(context);
    }

    public ImageZoomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageZoomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                showZoom();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hideZoom();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        hideZoom();
        super.onDetachedFromWindow();
    }

    private void showZoom() {
        Drawable drawable = getDrawable();
        // The popup gets its own copy, so the button keeps its drawable's callback.
        if (drawable == null || drawable.getConstantState() == null) return;
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(Color.WHITE);
        image.setImageDrawable(drawable.getConstantState().newDrawable(getResources()));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
        hideZoom();
        mZoomWindow = new PopupWindow(image, size, size);
        mZoomWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    private void hideZoom() {
        if (mZoomWindow != null) {
            mZoomWindow.dismiss();
            mZoomWindow = null;
        }
    }
}
