/*
 * Keeps the current and previous screen position of up to a fixed number of touch pointers, fed
 * one MotionEvent at a time through updatePointers. The arrays are indexed by pointer id, so any
 * id at or above the capacity makes indexing throw. Readers get each pointer's motion since the
 * last event and the vector between two pointers now and before; from these a caller can derive
 * drag, pinch and twist. A null slot means that id is not down: single-pointer getters return a
 * zero vector for it, while the two-pointer deltas throw.
 */
package video.maker.nvid.mcutter.gestures;

import android.view.MotionEvent;

public class PointerTracker {
    private final int capacity;
    /**
     * Latest accepted position for each pointer id; null when that id is not down.
     */
    private final Vector2D[] currentPoints;
    /**
     * Position before the latest update for each id; it starts as a copy of the current point when
     * a pointer first appears.
     */
    private final Vector2D[] previousPoints;

    public PointerTracker(int capacity) {
        this.capacity = capacity;
        this.currentPoints = new Vector2D[capacity];
        this.previousPoints = new Vector2D[capacity];
    }

    /**
     * Returns to minus from, the vector from the first point to the second; from (1,1) to (4,5)
     * gives (3,4).
     */
    private static Vector2D subtract(Vector2D from, Vector2D to) {
        if (from == null || to == null) {
            throw new RuntimeException("can't do this on nulls");
        }
        return Vector2D.difference(to, from);
    }

    public Vector2D currentPoint(int pointerId) {
        if (this.currentPoints[pointerId] == null) {
            return new Vector2D();
        }
        return this.currentPoints[pointerId];
    }

    public int activePointerCount() {
        int count = 0;
        for (Vector2D point : this.currentPoints) {
            if (point != null) {
                count++;
            }
        }
        return count;
    }

    public Vector2D previousPoint(int pointerId) {
        if (this.previousPoints[pointerId] == null) {
            return new Vector2D();
        }
        return this.previousPoints[pointerId];
    }

    /**
     * Uses the previous pair when both previous slots are set; otherwise it falls back to the
     * current pair and then equals currentDelta.
     */
    public Vector2D previousDelta(int first, int second) {
        Vector2D[] points = this.previousPoints;
        if (points[first] == null || points[second] == null) {
            points = this.currentPoints;
        }
        return subtract(points[first], points[second]);
    }

    public Vector2D currentDelta(int first, int second) {
        return subtract(this.currentPoints[first], this.currentPoints[second]);
    }

    public boolean isActive(int pointerId) {
        return this.currentPoints[pointerId] != null;
    }

    /**
     * Motion of one pointer over its last update. It is zero when the id is not down and on the
     * event where the pointer first appears, because previous then copies current.
     */
    public Vector2D lastDelta(int pointerId) {
        if (!isActive(pointerId)) {
            return new Vector2D();
        }
        Vector2D previous = this.previousPoints[pointerId] == null ? this.currentPoints[pointerId] : this.previousPoints[pointerId];
        return Vector2D.difference(this.currentPoints[pointerId], previous);
    }

    public void updatePointers(MotionEvent motionEvent) {
        // On a pointer going up, the slot of the lifting pointer's id is cleared and no other slot
        // is updated.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        int i = 0;
        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {
            // The upper bits of the action hold the index of the lifting pointer, which is mapped
            // to its id; for a plain up the index is 0.
            int pointerId = motionEvent.getPointerId(motionEvent.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            this.currentPoints[pointerId] = null;
            this.previousPoints[pointerId] = null;
            return;
        }
        // Slots from the event's pointer count up to capacity are cleared, unless a pointer of the
        // event has that id.
        while (i < this.capacity) {
            // Below the event's pointer count, i is a pointer index; from there up to capacity, i
            // is treated as a pointer id.
            if (i < motionEvent.getPointerCount()) {
                int pointerId = motionEvent.getPointerId(i);
                Vector2D point = new Vector2D(motionEvent.getX(i), motionEvent.getY(i));
                // A newly seen id starts with previous equal to current, so its first delta is
                // zero.
                if (this.currentPoints[pointerId] == null) {
                    this.currentPoints[pointerId] = point;
                    this.previousPoints[pointerId] = new Vector2D(point);
                } else {
                    if (this.previousPoints[pointerId] != null) {
                        // Previous is overwritten in place with the old current before current
                        // moves, so it holds the position from the prior event.
                        this.previousPoints[pointerId].copyFrom(this.currentPoints[pointerId]);
                    } else {
                        this.previousPoints[pointerId] = new Vector2D(point);
                    }
                    // Jumps of 64 pixels or more are ignored.
                    if (Vector2D.difference(this.currentPoints[pointerId], point).length() < 64.0f) {
                        // A move from (0,0) to (40,50) has length about 64.03, so it is dropped;
                        // previous then equals current and the delta is zero.
                        this.currentPoints[pointerId].copyFrom(point);
                    }
                }
            } else if (motionEvent.findPointerIndex(i) < 0) {
                this.currentPoints[i] = null;
                this.previousPoints[i] = null;
            }
            i++;
        }
    }
}
