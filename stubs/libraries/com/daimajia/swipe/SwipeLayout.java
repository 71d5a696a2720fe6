// Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout), which no registry serves.
// A small working replacement written from this app's callers (ProductsAdapter), not the
// library's code.
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A swipeable row. The last child is the surface. A child given to addDrag for an edge is the
 * bottom view on that edge: dragging the surface away from that edge pulls the bottom view out
 * beside it (DragEdge.Left is revealed by dragging to the right, DragEdge.Right by dragging to
 * the left). Released past half the bottom view's width the row opens, otherwise it closes.
 * Bottom views are hidden while the row is closed.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode { PullOut }

    public enum DragEdge { Left, Right }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);
        void onOpen(SwipeLayout layout);
        void onStartClose(SwipeLayout layout);
        void onClose(SwipeLayout layout);
        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);
        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private static final int SETTLE_DURATION_MS = 200;

    private final Map<DragEdge, View> mBottomViews = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private boolean mRightSwipeEnabled = true;
    private DragEdge mCurrentDragEdge;
    // Surface offset in pixels: positive shows the Left bottom view, negative the Right one.
    private int mOffset;
    private float mDownX;
    private float mDownY;
    private int mDownOffset;
    private boolean mDragging;
    // True once onOpen was reported, until the surface moves again.
    private boolean mOpen;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** PullOut is the only mode: the bottom view moves in beside the surface. */
    public void setShowMode(ShowMode mode) {
    }

    public void addDrag(DragEdge dragEdge, View child) {
        mBottomViews.put(dragEdge, child);
        applyOffset();
    }

    public void setRightSwipeEnabled(boolean enabled) {
        mRightSwipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /** The edge whose bottom view the last drag pulled out. */
    public DragEdge getDragEdge() {
        return mCurrentDragEdge;
    }

    public void close(boolean smooth) {
        if (smooth) {
            settleTo(0);
        } else {
            cancelAnimation();
            moveTo(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (mVelocityTracker != null) mVelocityTracker.recycle();
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                if (mDragging) {
                    int x = mDownOffset + (int) (ev.getX() - mDownX);
                    moveTo(Math.max(-openWidth(DragEdge.Right), Math.min(openWidth(DragEdge.Left), x)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) release();
                mDragging = false;
                break;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 0) applyOffset();
    }

    private void checkStartDrag(MotionEvent ev) {
        if (mDragging) return;
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            mDownX = ev.getX();
            mDownOffset = mOffset;
            cancelAnimation();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void release() {
        mVelocityTracker.computeCurrentVelocity(1000);
        float xvel = mVelocityTracker.getXVelocity();
        float yvel = mVelocityTracker.getYVelocity();
        for (SwipeListener listener : new ArrayList<>(mListeners)) {
            listener.onHandRelease(this, xvel, yvel);
        }
        mDragging = false;
        int width = openWidth(mOffset > 0 ? DragEdge.Left : DragEdge.Right);
        int target = Math.abs(mOffset) > width / 2 ? (mOffset > 0 ? width : -width) : 0;
        if (target == mOffset) {
            notifyIfSettled();
        } else {
            settleTo(target);
        }
    }

    private int openWidth(DragEdge edge) {
        View bottomView = mBottomViews.get(edge);
        if (bottomView == null || (edge == DragEdge.Right && !mRightSwipeEnabled)) return 0;
        return bottomView.getWidth();
    }

    private void settleTo(int target) {
        cancelAnimation();
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(SETTLE_DURATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) mAnimator.cancel();
    }

    /**
     * Moves the surface and tells the listeners: start open when leaving closed, start close when
     * leaving open, then update, then (unless a finger is still dragging) open or close on
     * reaching either end.
     */
    private void moveTo(int offset) {
        int old = mOffset;
        if (offset == old) return;
        if (old != 0 && offset != 0 && (old > 0) != (offset > 0)) {
            // Going from one side to the other passes through closed.
            moveTo(0);
            old = 0;
        }
        List<SwipeListener> listeners = new ArrayList<>(mListeners);
        if (old == 0) {
            mCurrentDragEdge = offset > 0 ? DragEdge.Left : DragEdge.Right;
            for (SwipeListener listener : listeners) listener.onStartOpen(this);
        } else if (mOpen) {
            mOpen = false;
            for (SwipeListener listener : listeners) listener.onStartClose(this);
        }
        mOffset = offset;
        applyOffset();
        View surface = getChildAt(getChildCount() - 1);
        for (SwipeListener listener : listeners) {
            listener.onUpdate(this, surface.getLeft() + offset, surface.getTop());
        }
        if (!mDragging) notifyIfSettled();
    }

    private void notifyIfSettled() {
        if (mOffset == 0) {
            for (SwipeListener listener : new ArrayList<>(mListeners)) listener.onClose(this);
        } else if (Math.abs(mOffset) == openWidth(mCurrentDragEdge)) {
            mOpen = true;
            for (SwipeListener listener : new ArrayList<>(mListeners)) listener.onOpen(this);
        }
    }

    /**
     * Places the surface at the offset and the pulled-out bottom view right beside it. Every
     * other child below the surface is hidden.
     */
    private void applyOffset() {
        View surface = getChildAt(getChildCount() - 1);
        surface.setTranslationX(mOffset);
        View left = mBottomViews.get(DragEdge.Left);
        View right = mBottomViews.get(DragEdge.Right);
        if (left != null) {
            left.setTranslationX(surface.getLeft() + mOffset - left.getWidth() - left.getLeft());
        }
        if (right != null) {
            right.setTranslationX(surface.getRight() + mOffset - right.getLeft());
        }
        View shown = mOffset > 0 ? left : mOffset < 0 ? right : null;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : INVISIBLE);
        }
    }
}
