/*
 * Draws a viewfinder over the camera preview. The area outside a centered frame is filled with the
 * mask paint, four L-shaped strokes mark the frame's corners, and an optional laser bar crosses
 * its middle. The setters only store values or configure the three paints, so a change shows on
 * the next draw. onDraw works out the frame from the view's current size on every call.
 */
package scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The viewfinder over the camera preview: a dimmed mask around the frame, the frame's corner
 * lines and the laser line across its middle.
 */
public class FinderOverlay extends View {

    public final Paint maskPaint = new Paint();
    public final Paint borderPaint = new Paint();
    public final Paint laserPaint = new Paint();
    public boolean laserEnabled;
    public int borderLineLength;
    public boolean squareViewFinder;
    public int viewFinderOffset;

    public FinderOverlay(Context context) {
        super(context);
        // The border is stroked rather than filled, and antialiased; setBorderStrokeWidth sets how
        // thick the stroke is.
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
    }

    public final void setBorderColor(int color) {
        this.borderPaint.setColor(color);
    }

    public final void setLaserColor(int color) {
        this.laserPaint.setColor(color);
    }

    public final void setLaserEnabled(boolean enabled) {
        this.laserEnabled = enabled;
    }

    public final void setBorderStrokeWidth(int width) {
        this.borderPaint.setStrokeWidth(width);
    }

    public final void setBorderLineLength(int length) {
        this.borderLineLength = length;
    }

    public final void setMaskColor(int color) {
        this.maskPaint.setColor(color);
    }

    public final void setBorderCornerRounded(boolean rounded) {
        this.borderPaint.setStrokeJoin(rounded ? Paint.Join.ROUND : Paint.Join.BEVEL);
    }

    public final void setBorderCornerRadius(int radius) {
        this.borderPaint.setPathEffect(new CornerPathEffect(radius));
    }

    public final void setSquareViewFinder(boolean square) {
        this.squareViewFinder = square;
    }

    public final void setViewFinderOffset(int offset) {
        this.viewFinderOffset = offset;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The frame is three quarters of the shorter side, minus the offset on both sides.
        // Example: a 1080x1920 view with offset 0 gives width 810; height is 810 when square, else
        // 810*3/4 = 607 after integer division. Then left is 135, top is 656, right is 945 and
        // bottom is 1263.
        int frameWidth = Math.min(width, height) * 3 / 4 - 2 * this.viewFinderOffset;
        int frameHeight = this.squareViewFinder ? frameWidth : frameWidth * 3 / 4;
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        int right = left + frameWidth;
        int bottom = top + frameHeight;
        // Four rectangles cover everything outside the frame: full-width bands above and below,
        // and side strips only between top and bottom, so no area is painted twice.
        canvas.drawRect(0, 0, width, top, this.maskPaint);
        canvas.drawRect(0, top, left, bottom, this.maskPaint);
        canvas.drawRect(right, top, width, bottom, this.maskPaint);
        canvas.drawRect(0, bottom, width, height, this.maskPaint);
        int length = this.borderLineLength;
        // Each corner is its own subpath of two segments of borderLineLength that meet at the
        // corner, so the stroke join and the corner path effect shape all four corners.
        Path path = new Path();
        path.moveTo(left, top + length);
        path.lineTo(left, top);
        path.lineTo(left + length, top);
        path.moveTo(right - length, top);
        path.lineTo(right, top);
        path.lineTo(right, top + length);
        path.moveTo(right, bottom - length);
        path.lineTo(right, bottom);
        path.lineTo(right - length, bottom);
        path.moveTo(left + length, bottom);
        path.lineTo(left, bottom);
        path.lineTo(left, bottom - length);
        canvas.drawPath(path, this.borderPaint);
        if (this.laserEnabled) {
            // The laser is 3 pixels tall, from middle-1 to middle+2, and runs from left+2 to
            // right-1. With top 656 and bottom 1263, middle is 959.
            int middle = (top + bottom) / 2;
            canvas.drawRect(left + 2, middle - 1, right - 1, middle + 2, this.laserPaint);
        }
    }
}
