/*
 * A view pager whose page swiping can be switched off. While lockSwipe is true, touch
 * interception, touch handling and performClick all return false, so drags never turn the page;
 * otherwise each defers to ViewPager. It also declares the SwipeListener interface that
 * GestureCollapsingToolbarLayout reports flings through.
 */
package co.selmelio.genesis.ux.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LockableViewPager extends ViewPager{
    /**
     * setLockSwipe has to run before the first touch, because the checks below unbox this field.
     */
    public Boolean lockSwipe;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // Always fails; the exception is swallowed and the event is dispatched as usual
        try {
            throw null;
        } catch (Exception ex){

        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Block swiping between pages while locked
        if (this.lockSwipe) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Block swiping between pages while locked
        if (this.lockSwipe) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick(){
        if (this.lockSwipe){
            return false;
        } else {
            return super.performClick();
        }
    }

    /**
     * Callbacks for sideways swipes. GestureCollapsingToolbarLayout calls onRightSwipe for a fast
     * positive-velocity fling and onLeftSwipe for a fast negative one.
     */
    public interface SwipeListener {
        public void onLeftSwipe();
        public void onRightSwipe();
    }

    public void setOnSwipeListener(SwipeListener listener){
    }

    public void setLockSwipe(boolean lock){
        Log.i("LOCKABLEPAGER", " SET LOCK: " + lock);
        this.lockSwipe = lock;
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
