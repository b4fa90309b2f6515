/*
 * Mutable 2D float vector used by the gesture code. The static helpers return new vectors, while
 * add, set and copyFrom change the receiver and return it for chaining. A default instance is
 * (0,0).
 */
package video.maker.nvid.mcutter.gestures;

public class Vector2D {
    private float x;
    private float y;

    public static Vector2D normalize(Vector2D vector) {
        float length = vector.length();
        // A zero vector has no direction, so it normalizes to (0,0) instead of dividing by zero.
        if (length == 0.0f) {
            return new Vector2D();
        }
        return new Vector2D(vector.getX() / length, vector.getY() / length);
    }

    public static float angleBetween(Vector2D first, Vector2D second) {
        Vector2D firstUnit = normalize(first);
        Vector2D secondUnit = normalize(second);
        // Gives the second vector's angle minus the first's in radians, with no wrapping: (1,0) to
        // (0,1) gives π/2, and crossing the negative x axis can give a value near ±2π.
        return (float) (Math.atan2(secondUnit.getY(), secondUnit.getX()) - Math.atan2(firstUnit.getY(), firstUnit.getX()));
    }

    public static Vector2D difference(Vector2D first, Vector2D second) {
        // First minus second; (5,3) minus (2,1) is (3,2).
        return new Vector2D(first.getX() - second.getX(), first.getY() - second.getY());
    }

    public Vector2D() {
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2D(Vector2D other) {
        this.x = other.getX();
        this.y = other.getY();
    }

    public Vector2D add(Vector2D other) {
        this.x += other.getX();
        this.y += other.getY();
        return this;
    }

    public float length() {
        return (float) Math.sqrt((this.x * this.x) + (this.y * this.y));
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public Vector2D set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2D copyFrom(Vector2D other) {
        this.x = other.getX();
        this.y = other.getY();
        return this;
    }

    @Override
    public String toString() {
        return String.format("(%.4f, %.4f)", this.x, this.y);
    }
}
