package video.maker.nvid.mcutter.gestures;

import android.view.MotionEvent;

/**
 * Keeps current and previous positions in slots indexed by pointer id. A null slot means no
 * pointer, and an id at or above capacity makes indexing throw.
 */
public class PointerTracker {
    private final int capacity;
    private final Vector2D[] currentPoints;
    private final Vector2D[] previousPoints;

    public PointerTracker(int i) {
        this.capacity = i;
        this.currentPoints = new Vector2D[i];
        this.previousPoints = new Vector2D[i];
    }

    /**
     * Returns the second argument minus the first, the vector from the first point to the second.
     * Throws if either is null.
     */
    private static Vector2D subtract(Vector2D vector2D, Vector2D vector2D2) {
        if (vector2D == null || vector2D2 == null) {
            throw new RuntimeException("can't do this on nulls");
        }
        return Vector2D.difference(vector2D2, vector2D);
    }

    /**
     * An empty slot yields a fresh zero vector that is not stored. A filled slot returns the
     * stored object itself, so changing it changes the tracker.
     */
    public Vector2D currentPoint(int i) {
        if (this.currentPoints[i] == null) {
            return new Vector2D();
        }
        return this.currentPoints[i];
    }

    public int activePointerCount() {
        int i = 0;
        for (Vector2D vector2D : this.currentPoints) {
            if (vector2D != null) {
                i++;
            }
        }
        return i;
    }

    public Vector2D previousPoint(int i) {
        Vector2D[] vector2DArr = this.previousPoints;
        if (vector2DArr[i] == null) {
            return new Vector2D();
        }
        return vector2DArr[i];
    }

    /**
     * Uses previous positions, falling back to current ones when either previous slot is empty.
     * Throws if the chosen slots are null.
     */
    public Vector2D pointerAngle(int i, int i2) {
        Vector2D[] vector2DArr = this.previousPoints;
        if (vector2DArr[i] == null || vector2DArr[i2] == null) {
            vector2DArr = this.currentPoints;
        }
        return subtract(vector2DArr[i], vector2DArr[i2]);
    }

    public Vector2D currentDelta(int i, int i2) {
        Vector2D[] vector2DArr = this.currentPoints;
        return subtract(vector2DArr[i], vector2DArr[i2]);
    }

    public boolean isActive(int i) {
        return this.currentPoints[i] != null;
    }

    /**
     * Zero for an inactive slot, and zero on a pointer's first event, since previous then equals
     * current.
     */
    public Vector2D lastDelta(int i) {
        if (!isActive(i)) {
            return new Vector2D();
        }
        Vector2D[] vector2DArr = this.previousPoints;
        Vector2D previous = vector2DArr[i] == null ? this.currentPoints[i] : vector2DArr[i];
        return Vector2D.difference(this.currentPoints[i], previous);
    }

    public void updatePointers(MotionEvent motionEvent) {
        // Masked action 6 is ACTION_POINTER_UP and 1 is ACTION_UP. The bits from 8 up hold the
        // lifting pointer's index; the slot of that pointer's id is cleared and no other slot is
        // updated.
        int action = motionEvent.getAction() & 255;
        int i = 0;
        if (action == 6 || action == 1) {
            int action2 = motionEvent.getPointerId(motionEvent.getAction() >> 8);
            Vector2D[] vector2DArr = this.previousPoints;
            this.currentPoints[action2] = null;
            vector2DArr[action2] = null;
            return;
        }
        // Slots from the event's pointer count up to capacity are cleared, unless a pointer of the
        // event has that id.
        while (i < this.capacity) {
            if (i < motionEvent.getPointerCount()) {
                int pointerId = motionEvent.getPointerId(i);
                Vector2D vector2D7 = new Vector2D(motionEvent.getX(i), motionEvent.getY(i));
                // A new pointer starts with previous equal to current, so its first delta is zero.
                if (this.currentPoints[pointerId] == null) {
                    this.currentPoints[pointerId] = vector2D7;
                    this.previousPoints[pointerId] = new Vector2D(vector2D7);
                } else {
                    // Previous takes the old current before current moves, so the pair spans
                    // exactly this event.
                    Vector2D[] vector2DArr2 = this.previousPoints;
                    if (vector2DArr2[pointerId] != null) {
                        vector2DArr2[pointerId].copyFrom(this.currentPoints[pointerId]);
                    } else {
                        vector2DArr2[pointerId] = new Vector2D(vector2D7);
                    }
                    // Jumps of 64 pixels or more are ignored.
                    if (Vector2D.difference(this.currentPoints[pointerId], vector2D7).length() < 64.0f) {
                        this.currentPoints[pointerId].copyFrom(vector2D7);
                    }
                }
            } else if (motionEvent.findPointerIndex(i) < 0) {
                Vector2D[] vector2DArr3 = this.previousPoints;
                this.currentPoints[i] = null;
                vector2DArr3[i] = null;
            }
            i++;
        }
    }
}
