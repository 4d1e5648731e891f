// Stand-in for SmartCropper's CropImageView (not served here): shows the picture with its crop frame (and the
// guide lines when asked); without edge detection the crop points are the picture's corners, and crop() cuts
// the bitmap to the box those points span.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * There is no touch handling here, so the crop points stay at the picture's corners;
 * SmartCropper's view lets the user drag each corner point to reshape the frame.
 */
public class CropImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Point[] cropPoints;
    private boolean showGuideLine;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#2F6BEB"));
        paint.setStrokeWidth(3);
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        cropPoints = bitmap == null ? null : new Point[]{new Point(0, 0), new Point(bitmap.getWidth(), 0),
                new Point(bitmap.getWidth(), bitmap.getHeight()), new Point(0, bitmap.getHeight())};
        setImageBitmap(bitmap);
    }

    public void setShowGuideLine(boolean showGuideLine) {
        this.showGuideLine = showGuideLine;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap crop() {
        Rect box = new Rect(cropPoints[0].x, cropPoints[0].y, cropPoints[0].x, cropPoints[0].y);
        for (Point point : cropPoints) {
            box.union(point.x, point.y);
        }
        return Bitmap.createBitmap(bitmap, box.left, box.top, box.width(), box.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropPoints == null) {
            return;
        }
        // The points in view coordinates: p[2i], p[2i+1] is point i (clockwise from the top left).
        float[] p = new float[8];
        for (int i = 0; i < 4; i++) {
            p[2 * i] = cropPoints[i].x;
            p[2 * i + 1] = cropPoints[i].y;
        }
        getImageMatrix().mapPoints(p);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(p[2 * i], p[2 * i + 1], p[2 * j], p[2 * j + 1], paint);
        }
        if (showGuideLine) {
            // Lines at a third and two thirds across the frame, each way.
            for (float t = 1 / 3f; t < 0.9f; t += 1 / 3f) {
                canvas.drawLine(lerp(p[0], p[6], t), lerp(p[1], p[7], t), lerp(p[2], p[4], t), lerp(p[3], p[5], t), paint);
                canvas.drawLine(lerp(p[0], p[2], t), lerp(p[1], p[3], t), lerp(p[6], p[4], t), lerp(p[7], p[5], t), paint);
            }
        }
        canvas.restore();
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
