// Stand-in for beppi's TriStateToggleButton: the library is not served here. A switch with three
// positions (off, mid, on) drawn as a track and a knob; a tap moves it to the next position, off
// -> mid -> on -> off, and tells the OnToggleChanged listener.
package it.beppi.tristatetogglebutton_library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TriStateToggleButton extends View {

    public enum ToggleStatus {
        off,
        mid,
        on
    }

    public interface OnToggleChanged {
        /**
         * @param toggleStatus the new position
         * @param booleanToggleStatus true only when on
         * @param toggleIntValue 0 for off, 1 for mid, 2 for on
         */
        void onToggle(ToggleStatus toggleStatus, boolean booleanToggleStatus, int toggleIntValue);
    }

    public int offColor = 0xFFE0E0E0;
    public int midColor = 0xFFBDBDBD;
    public int onColor = 0xFF4CAF50;
    public int knobColor = 0xFFFFFFFF;

    private ToggleStatus toggleStatus = ToggleStatus.off;
    private OnToggleChanged onToggleChanged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final float density;

    public TriStateToggleButton(Context context) {
        this(context, null);
    }

    public TriStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /** Moves the switch without telling the listener. */
    public void setToggleStatus(ToggleStatus status) {
        toggleStatus = status == null ? ToggleStatus.off : status;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        onToggleChanged = listener;
    }

    /** Moves to the next position and tells the listener. */
    private void toggle() {
        ToggleStatus next = ToggleStatus.values()[(toggleStatus.ordinal() + 1) % 3];
        setToggleStatus(next);
        if (onToggleChanged != null) {
            onToggleChanged.onToggle(next, next == ToggleStatus.on, next.ordinal());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (60 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float trackHeight = Math.min(height, width / 2f);
        float trackWidth = Math.min(width, trackHeight * 2f);
        if (trackHeight <= 0) return;
        float left = getPaddingLeft() + (width - trackWidth) / 2f;
        float top = getPaddingTop() + (height - trackHeight) / 2f;
        track.set(left, top, left + trackWidth, top + trackHeight);
        float radius = trackHeight / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(toggleStatus == ToggleStatus.on ? onColor
                : toggleStatus == ToggleStatus.mid ? midColor : offColor);
        canvas.drawRoundRect(track, radius, radius, paint);

        float knobRadius = radius * 0.8f;
        float travel = trackWidth - 2 * radius;
        float cx = track.left + radius + travel * toggleStatus.ordinal() / 2f;
        paint.setColor(knobColor);
        canvas.drawCircle(cx, track.centerY(), knobRadius, paint);
    }
}
