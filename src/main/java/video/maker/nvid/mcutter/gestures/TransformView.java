/*
 * Draws one bitmap that the user drags with one finger and scales and rotates with two, keeping
 * position, scale and rotation as fields. onTouch passes each event to a two-slot PointerTracker,
 * updates those fields and invalidates. onDraw rebuilds a matrix from the fields and draws the
 * bitmap around position, which is set to the view's center on the first draw.
 */
package video.maker.nvid.mcutter.gestures;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class TransformView extends View implements View.OnTouchListener {
    /**
     * The bitmap passed to this view's constructor.
     */
    private Bitmap bitmap = null;
    /**
     * Fixed at 80, like width, and used only to move the bitmap before rotating. The bitmap's real
     * size is not read, so a 200 by 200 bitmap turns around its own point (40,40) instead of its
     * center.
     */
    private final int height;
    private boolean initialized;
    private Matrix matrix;
    private PointerTracker pointers;
    private Vector2D position;
    /**
     * Rotation in radians; it is converted to degrees only when building the matrix.
     */
    private float rotation;
    /**
     * Kept between 0.1 and 3 by onTouch.
     */
    private float scale;
    private final int width;

    private static float toDegrees(float radians) {
        return (float) ((radians * 180.0d) / Math.PI);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public TransformView(Context context, Bitmap bitmap) {
        super(context);
        this.rotation = 0.0f;
        this.initialized = false;
        this.position = new Vector2D();
        this.scale = 1.0f;
        this.pointers = new PointerTracker(2);
        this.matrix = new Matrix();
        this.bitmap = bitmap;
        this.width = 80;
        this.height = 80;
        setOnTouchListener(this);
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.initialized) {
            // Set from the laid-out size, which is first known when the view draws.
            this.position.set(getWidth() / 2, getHeight() / 2);
            this.initialized = true;
        }
        Paint paint = new Paint();
        this.matrix.reset();
        // Order matters: shift so the bitmap's point (40,40) sits at the origin, rotate and scale
        // about that point, then move it to position.
        this.matrix.postTranslate((-this.width) / 2.0f, (-this.height) / 2.0f);
        this.matrix.postRotate(toDegrees(this.rotation));
        this.matrix.postScale(this.scale, this.scale);
        this.matrix.postTranslate(this.position.getX(), this.position.getY());
        canvas.drawBitmap(bitmap, this.matrix, paint);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Vector2D currentSpan;
        Vector2D previousSpan;
        float currentLength;
        float previousLength;
        try {
            this.pointers.updatePointers(motionEvent);
            // One pointer drags the bitmap.
            if (this.pointers.activePointerCount() == 1) {
                // lastDelta reads slot 0, the pointer whose id is 0.
                this.position.add(this.pointers.lastDelta(0));
            }
            if (this.pointers.activePointerCount() != 2) {
                invalidate();
            }
            // With either id 0 or 1 not down, currentDelta throws; the catch below ends handling
            // for that event, so scaling and rotating run only while both ids are down.
            currentSpan = this.pointers.currentDelta(0, 1);
            previousSpan = this.pointers.previousDelta(0, 1);
            currentLength = currentSpan.length();
            previousLength = previousSpan.length();
            // Two pointers scale and rotate the bitmap.
            if (previousLength != 0.0f) {
                // Example: fingers 100 px apart moving to 120 px multiply scale by 1.2. The clamp
                // below pulls a result above 3 back to 2.9 and one below 0.1 up to 0.11, so the
                // next update can run again.
                if (this.scale > 0.1f && this.scale < 3.0f) {
                    this.scale = this.scale * (currentLength / previousLength);
                    // With these arguments angleBetween gives the previous angle minus the current
                    // one, so subtracting it adds the twist to rotation.
                    this.rotation -= Vector2D.angleBetween(currentSpan, previousSpan);
                    invalidate();
                }
                if (this.scale > 3.0f) {
                    this.scale = 2.9f;
                } else if (this.scale < 0.1f) {
                    this.scale = 0.11f;
                }
                invalidate();
            }
        } catch (Throwable th) {
        }
        // Returning true consumes every event, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }
}
