/*
 * A collapsing toolbar that watches touches for sideways flings and reports them to a swipe
 * listener. Every touch goes to a GestureDetector before normal dispatch, so children still
 * receive it. The fling speed threshold comes from a saved swipeSpeed preference. A mostly
 * horizontal fling faster than that threshold calls onRightSwipe or onLeftSwipe on the listener
 * given to setOnSwipeListener.
 */
package co.selmelio.genesis.ux.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import co.selmelio.genesis.R;

public class GestureCollapsingToolbarLayout extends CollapsingToolbarLayout {
    public LockableViewPager.SwipeListener swipeListener;
    public Context context;

    public GestureDetector gestureDetector;

    /**
     * The minimum horizontal fling velocity, in pixels per second, that counts as a swipe.
     */
    public int swipeThreshold;

    public GestureCollapsingToolbarLayout(Context context, AttributeSet attributeSet){
        super(context, attributeSet);

        this.context = context;

        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
        SharedPreferences sharedPrefs = context.getSharedPreferences(getResources().getString(R.string.shared_prefs_key), Context.MODE_PRIVATE);
        // swipeSpeed defaults to 3 when nothing is saved, giving 5000 + 3 × 1500 = 9500. Each step
        // higher demands 1500 px/s more.
        int swipeSpeed = sharedPrefs.getInt("swipeSpeed", 3);

        swipeThreshold = 5000 + (swipeSpeed * 1500);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.v("GESTURELAYOUT", "Dispatch event: " + event.getActionMasked());
        // The detector only observes: its result is ignored, and the event always continues to
        // super, so the layout's own touch handling is unchanged.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public void setOnSwipeListener(LockableViewPager.SwipeListener listener){
        this.swipeListener = listener;
    }

    public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            Log.v("GESTURELAYOUT", "DOWN");
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e){
            Log.v("GESTURELAYOUT", "SINGLE UP!");
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 is the down event, and without it there is no start point to measure the swipe
            // against.
            if (e1 == null){
                Log.e("GESTURELAYOUT", "E1 was null!");
                return false;
            }
            if (e2 == null){
                Log.e("GESTURELAYOUT", "E2 was null!");
            }

            Log.v("GESTURELAYOUT", "SWIPE! " + velocityX);

            // Horizontal means under 500 px of vertical travel and over 150 px of horizontal
            // travel. For example, a drag from x=100 to x=400 with 40 px of drift at 10000 px/s
            // beats the default 9500 and counts as a right swipe.
            boolean horizontalSwipe = Math.abs(e1.getY() - e2.getY()) < 500 && Math.abs(e2.getX() - e1.getX()) > 150;
            if (horizontalSwipe && velocityX > swipeThreshold){
                Log.v("GESTURELAYOUT", "RIGHT SWIPE");
                if (swipeListener != null){
                    swipeListener.onRightSwipe();
                }
            } else if (horizontalSwipe && velocityX < (swipeThreshold * -1)){
                if (swipeListener != null){
                    swipeListener.onLeftSwipe();
                }
                Log.v("GESTURELAYOUT", "LEFT SWIPE");
            } else if (Math.abs(e1.getY() - e2.getY()) > 150 && Math.abs(e2.getX() - e1.getX()) < 500
                    && velocityX < (swipeThreshold * -1)) {
                // This mostly vertical branch only logs, and no listener method is called for it.
                Log.i("GESTURELAYOUT", "Swipe UP?");
            }

            // Runs after the threshold checks whatever their result; beyond 20 px/s in either
            // direction the swipe is only logged here.
            if (swipeListener != null){
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                Log.v("GESTURELAYOUT", "FLING VELOCITY: " + velocityX);

                if (velocityX > 20) {
                    Log.v("GESTURELAYOUT", "RIGHT SWIPE");
                } else if (velocityX < -20) {
                    Log.v("GESTURELAYOUT", "LEFT SWIPE");
                }
            } else {
                Log.w("GESTURELAYOUT", "NO LISTENER!");
            }

            // Returns the base listener's result, so the detector reports the fling as not
            // consumed.
            return super.onFling(e1, e2, velocityX, velocityY);
        }


    }
}
