// Stand-in for at.grabner circleprogress' CircleProgressView: the library is not served here.
// It draws a circular progress arc and its value; values travel through the tree's own
// circleprogress.CircleProgressAnimator, which reads and writes the one-letter fields below.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import circleprogress.AnimationState;
import circleprogress.AnimationStateChangedListener;
import circleprogress.CenterTextMode;
import circleprogress.CircleProgressAnimator;
import circleprogress.Direction;
import circleprogress.MessageTypes;
import circleprogress.StrokeCap;

public class CircleProgressView extends View {

    // The animator's view of the state (circleprogress.CircleProgressAnimator uses these names).
    /** current value shown */
    public float C = 0;
    /** value animated to */
    public float D = 0;
    /** value animated from */
    public float E = 0;
    /** maximum value, a full circle */
    public float F = 100;
    /** length in degrees of the spinning bar */
    public float I = 42;
    /** original length in degrees of the spinning bar */
    public float J = 42;
    /** rotation of the spinning bar in degrees */
    public float K = 0;
    /** degrees the spinning bar turns per frame */
    public float L = 2.8f;
    /** duration of a value animation in ms */
    public double N = 900;
    /** delay between two frames in ms */
    public int O = 10;
    /** set while the last spinning round runs before a value animation */
    public boolean P = false;
    /** animation state */
    public AnimationState R = AnimationState.IDLE;
    /** told of each state change */
    public AnimationStateChangedListener S;

    public final CircleProgressAnimator animationHandler;

    public CenterTextMode textMode = CenterTextMode.VALUE;
    public Direction direction = Direction.CW;
    public StrokeCap barStrokeCap = StrokeCap.BUTT;
    public float startAngle = 270;
    public int[] barColors = {0xFF009688};
    public int rimColor = 0x22000000;
    public int textColor = 0xFF333333;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private final float density;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        animationHandler = new CircleProgressAnimator(this);
        barPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows the value at once (no animation); the animator applies it on the main looper.
     */
    public void setValue(float value) {
        Message msg = new Message();
        msg.what = MessageTypes.SET_VALUE;
        msg.obj = new float[]{value, value};
        animationHandler.sendMessage(msg);
    }

    public float getValue() {
        return C;
    }

    /**
     * One colour fills the bar; several run round it as a gradient.
     */
    public void setBarColor(int... colors) {
        barColors = colors;
        circleBounds.setEmpty();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = (int) (56 * density);
        setMeasuredDimension(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circleBounds.setEmpty();
    }

    private void setupBounds() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        float barWidth = Math.max(2 * density, diameter / 10f);
        float left = getPaddingLeft() + (width - diameter) / 2f + barWidth / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f + barWidth / 2f;
        circleBounds.set(left, top, left + diameter - barWidth, top + diameter - barWidth);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeCap(barStrokeCap.cap);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(rimColor);
        if (barColors.length > 1) {
            barPaint.setShader(new SweepGradient(circleBounds.centerX(), circleBounds.centerY(), barColors, null));
        } else {
            barPaint.setShader(null);
            barPaint.setColor(barColors.length == 1 ? barColors[0] : Color.BLACK);
        }
        textPaint.setColor(textColor);
        textPaint.setTextSize(diameter / 3.2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (circleBounds.isEmpty()) setupBounds();
        if (circleBounds.width() <= 0) return;

        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);

        float sign = direction == Direction.CW ? 1f : -1f;
        if (R == AnimationState.SPINNING || R == AnimationState.END_SPINNING
                || R == AnimationState.END_SPINNING_START_ANIMATING) {
            canvas.drawArc(circleBounds, startAngle + sign * K, sign * I, false, barPaint);
        }
        if (R != AnimationState.SPINNING && R != AnimationState.END_SPINNING) {
            float sweep = F > 0 ? 360f * Math.min(C, F) / F : 0;
            canvas.drawArc(circleBounds, startAngle, sign * sweep, false, barPaint);
        }

        String text;
        if (textMode == CenterTextMode.PERCENT) {
            text = Math.round(F > 0 ? 100f * C / F : 0) + "%";
        } else if (textMode == CenterTextMode.VALUE) {
            text = String.valueOf(Math.round(C));
        } else {
            text = "";
        }
        float y = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, circleBounds.centerX(), y, textPaint);
    }
}
