package app.countbadge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class CountBadgeDrawable extends Drawable {
  public Paint circlePaint, textPaint;

  public Rect textBounds = new Rect();
  public String text = "";

  public boolean visible = false;
  public float textSize = 12f;

  public CountBadgeDrawable() {
    circlePaint = new Paint();
    circlePaint.setColor(Color.RED);
    circlePaint.setAntiAlias(true);
    circlePaint.setStyle(Paint.Style.FILL);

    textPaint = new Paint();
    textPaint.setColor(Color.WHITE);
    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    textPaint.setTextSize(textSize);
    textPaint.setAntiAlias(true);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  @Override
  public void draw(Canvas canvas) {
    // Nothing is drawn until visible is set to true.
    if (!visible) {
      return;
    }

    // draw badge
    Rect bounds = getBounds();
    float width = bounds.right - bounds.left;    // width of the view
    float height = bounds.bottom - bounds.top;   // height of the view
    // A quarter of the shorter side, less 1. For 48x48 bounds: (24 - 1) / 2 = 11.5.
    float radius = ((Math.min(width, height) / 2) - 1) / 2; // radius of the badge
    float padding = 1;                                 // a little padding
    float centerY = radius + padding;                  // y position of the circle center
    // Places the circle in the top-right corner; for 48x48 that is centerX 35.5 and centerY 12.5.
    float centerX = width - radius - 1;                // x position of the circle center

    canvas.drawCircle(centerX, centerY, radius, circlePaint);

    // draw text
    textPaint.getTextBounds(text, 0, text.length(), textBounds);
    float textHeight = textBounds.bottom - textBounds.top; // height of the text
    // Moving the baseline down by half the text height centres the text vertically; empty text has
    // zero height.
    float textY = centerY + (textHeight / 2f);             // y position of the text
    canvas.drawText(text, centerX, textY, textPaint);
  }

  @Override
  public void setAlpha(int i) { }

  @Override
  public void setColorFilter(ColorFilter colorFilter) { }

  @Override
  public int getOpacity() { return PixelFormat.UNKNOWN; }
}
