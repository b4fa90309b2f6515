package video.maker.nvid.mcutter.cropper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop frame drawn over the video. Dragging inside the frame moves it, dragging one of its
 * corners resizes it, and the area outside is shaded. The frame, in this view's pixels, is
 * kept in the static cropLeft, cropTop, cropRight and cropBottom, which CropActivity scales to
 * video pixels.
 */
public class CropImageView extends View {
    public static float cropLeft;
    public static float cropTop;
    public static float cropRight;
    public static float cropBottom;

    private static final int NONE = -1;
    private static final int LEFT_TOP = 0;
    private static final int RIGHT_TOP = 1;
    private static final int RIGHT_BOTTOM = 2;
    private static final int LEFT_BOTTOM = 3;
    private static final int MOVE = 4;

    private final RectF frame = new RectF();
    private final Paint borderPaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final Paint cornerPaint = new Paint();
    /**
     * How near a corner a touch must land to grab it; the frame is never smaller than twice this.
     */
    private final float touchRadius;
    private int mode = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0x99000000);
        cornerPaint.setColor(0xFFFFFFFF);
    }

    /**
     * A new size starts the frame over, in the middle, three quarters of the view each way.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frame.set(w / 8f, h / 8f, w * 7 / 8f, h * 7 / 8f);
        storeFrame();
    }

    private void storeFrame() {
        cropLeft = frame.left;
        cropTop = frame.top;
        cropRight = frame.right;
        cropBottom = frame.bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, borderPaint);
        float size = touchRadius / 3;
        canvas.drawRect(frame.left - size, frame.top - size, frame.left + size, frame.top + size, cornerPaint);
        canvas.drawRect(frame.right - size, frame.top - size, frame.right + size, frame.top + size, cornerPaint);
        canvas.drawRect(frame.right - size, frame.bottom - size, frame.right + size, frame.bottom + size, cornerPaint);
        canvas.drawRect(frame.left - size, frame.bottom - size, frame.left + size, frame.bottom + size, cornerPaint);
    }

    private boolean near(float x, float y, float pointX, float pointY) {
        return Math.abs(x - pointX) <= touchRadius && Math.abs(y - pointY) <= touchRadius;
    }

    /**
     * A touch outside the frame and its corners is not taken, so it reaches the video below.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (near(x, y, frame.left, frame.top)) {
                    mode = LEFT_TOP;
                } else if (near(x, y, frame.right, frame.top)) {
                    mode = RIGHT_TOP;
                } else if (near(x, y, frame.right, frame.bottom)) {
                    mode = RIGHT_BOTTOM;
                } else if (near(x, y, frame.left, frame.bottom)) {
                    mode = LEFT_BOTTOM;
                } else if (frame.contains(x, y)) {
                    mode = MOVE;
                } else {
                    mode = NONE;
                    return false;
                }
                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveFrame(x, y);
                lastX = x;
                lastY = y;
                storeFrame();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return true;
    }

    /**
     * Moves the frame by the finger's step, or the grabbed corner to the finger, always inside
     * the view.
     */
    private void moveFrame(float x, float y) {
        float min = 2 * touchRadius;
        switch (mode) {
            case MOVE:
                float dx = Math.max(-frame.left, Math.min(getWidth() - frame.right, x - lastX));
                float dy = Math.max(-frame.top, Math.min(getHeight() - frame.bottom, y - lastY));
                frame.offset(dx, dy);
                break;
            case LEFT_TOP:
                frame.left = Math.max(0, Math.min(x, frame.right - min));
                frame.top = Math.max(0, Math.min(y, frame.bottom - min));
                break;
            case RIGHT_TOP:
                frame.right = Math.min(getWidth(), Math.max(x, frame.left + min));
                frame.top = Math.max(0, Math.min(y, frame.bottom - min));
                break;
            case RIGHT_BOTTOM:
                frame.right = Math.min(getWidth(), Math.max(x, frame.left + min));
                frame.bottom = Math.min(getHeight(), Math.max(y, frame.top + min));
                break;
            case LEFT_BOTTOM:
                frame.left = Math.max(0, Math.min(x, frame.right - min));
                frame.bottom = Math.min(getHeight(), Math.max(y, frame.top + min));
                break;
        }
    }
}
