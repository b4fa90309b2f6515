package video.maker.nvid.mcutter.ffmpeg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a part of the range from min to max. A touch takes the nearer
 * thumb; the listener hears the values as it moves. T is the type of the values (Float,
 * Integer, Long or Double).
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final T absoluteMin;
    private final double minValue;
    private final double maxValue;
    /**
     * Thumb places as fractions of the bar, 0 at min and 1 at max.
     */
    private double normalizedMin = 0;
    private double normalizedMax = 1;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int activeThumb = -1;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.minValue = absoluteMin.doubleValue();
        this.maxValue = absoluteMax.doubleValue();
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
        trackPaint.setColor(0xFF888888);
        trackPaint.setStrokeWidth(thumbRadius / 3);
        rangePaint.setColor(0xFFFF9800);
        rangePaint.setStrokeWidth(thumbRadius / 3);
        thumbPaint.setColor(0xFFFFFFFF);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    private T valueOf(double normalized) {
        double value = minValue + normalized * (maxValue - minValue);
        Number number;
        if (absoluteMin instanceof Float) {
            number = (float) value;
        } else if (absoluteMin instanceof Integer) {
            number = (int) Math.round(value);
        } else if (absoluteMin instanceof Long) {
            number = Math.round(value);
        } else {
            number = value;
        }
        return (T) number;
    }

    private float normalizedToX(double normalized) {
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double xToNormalized(float x) {
        double normalized = (x - thumbRadius) / (getWidth() - 2 * thumbRadius);
        return Math.max(0, Math.min(1, normalized));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (200 * getResources().getDisplayMetrics().density)
                : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (3 * thumbRadius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float minX = normalizedToX(normalizedMin);
        float maxX = normalizedToX(normalizedMax);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, trackPaint);
        canvas.drawLine(minX, y, maxX, y, rangePaint);
        canvas.drawCircle(minX, y, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, y, thumbRadius, thumbPaint);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float minDistance = Math.abs(x - normalizedToX(normalizedMin));
                float maxDistance = Math.abs(x - normalizedToX(normalizedMax));
                // With both thumbs at one place, a touch to the right takes the max thumb.
                if (minDistance < maxDistance || (minDistance == maxDistance && x < normalizedToX(normalizedMin))) {
                    activeThumb = 0;
                } else {
                    activeThumb = 1;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeThumb == 0) {
                    normalizedMin = Math.min(xToNormalized(x), normalizedMax);
                } else if (activeThumb == 1) {
                    normalizedMax = Math.max(xToNormalized(x), normalizedMin);
                }
                invalidate();
                if (activeThumb != -1 && listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, valueOf(normalizedMin), valueOf(normalizedMax));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activeThumb = -1;
                return true;
        }
        return true;
    }
}
