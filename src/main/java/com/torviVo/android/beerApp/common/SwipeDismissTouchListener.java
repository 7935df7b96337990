/*
 * Drives swipe-to-dismiss for one view. A down event records the start X. A move past a twentieth
 * of the touched view's width starts a swipe, which moves the view with the finger. Release or
 * cancel then slides the view off with an animation or animates it back. The token goes unchanged
 * to both callbacks. Down, move, up and cancel all return true, so the rest of the gesture keeps
 * arriving.
 */
package com.torviVo.android.beerApp.common;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a horizontal swipe move the view; a swipe past a third of its width dismisses it when the
 * callbacks allow, any other swipe puts it back.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);
    }

    private static final long ANIMATION_TIME = 200L;

    private final View view;
    private final Object token;
    private final DismissCallbacks callbacks;
    private float downX;
    private boolean swiping;

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (view == null) return false;
        float deltaX = event.getRawX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                swiping = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once past that distance (20 px on a 400 px wide view), swiping stays true for
                // the rest of the gesture, even if the finger comes back.
                swiping = swiping || Math.abs(deltaX) > v.getWidth() / 20f;
                if (swiping) view.setTranslationX(deltaX);
                return true;
            case MotionEvent.ACTION_UP:
                if (swiping && Math.abs(deltaX) > view.getWidth() / 3f && callbacks.canDismiss(token)) {
                    view.animate().translationX(Math.signum(deltaX) * view.getWidth()).alpha(0f)
                            .setDuration(ANIMATION_TIME)
                            .withEndAction(() -> callbacks.onDismiss(view, token));
                    return true;
                }
                // A touch that never became a swipe is passed on as a click to the touched view,
                // and then the view is reset.
                if (!swiping) v.performClick();
                // falls through: the view goes back
            case MotionEvent.ACTION_CANCEL:
                view.animate().translationX(0f).alpha(1f).setDuration(ANIMATION_TIME);
                swiping = false;
                return true;
            default:
                return false;
        }
    }
}
