package video.maker.nvid.mcutter.gestures;

/**
 * Mutable float vector. add, set and copyFrom change this instance and return it for chaining.
 */
public class Vector2D {
    private float x;
    private float y;

    /**
     * A zero vector stays zero rather than becoming NaN from 0/0. (3, 4) becomes (0.6, 0.8).
     */
    public static Vector2D normalize(Vector2D vector2D) {
        float length = vector2D.length();
        if (length == 0.0f) {
            return new Vector2D();
        }
        return new Vector2D(vector2D.getX() / length, vector2D.getY() / length);
    }

    /**
     * Angle of the second minus angle of the first, in radians and not wrapped, so it lies between
     * −2π and 2π. (1, 0) then (0, 1) gives π/2.
     */
    public static float angleBetween(Vector2D vector2D, Vector2D vector2D2) {
        Vector2D normalize = normalize(vector2D);
        Vector2D normalize2 = normalize(vector2D2);
        return (float) (Math.atan2(normalize2.getY(), normalize2.getX()) - Math.atan2(normalize.getY(), normalize.getX()));
    }

    /**
     * First minus second.
     */
    public static Vector2D difference(Vector2D vector2D, Vector2D vector2D2) {
        return new Vector2D(vector2D.getX() - vector2D2.getX(), vector2D.getY() - vector2D2.getY());
    }

    public Vector2D() {
    }

    public Vector2D(float f, float f2) {
        this.x = f;
        this.y = f2;
    }

    public Vector2D(Vector2D vector2D) {
        this.x = vector2D.getX();
        this.y = vector2D.getY();
    }

    public Vector2D add(Vector2D vector2D) {
        this.x += vector2D.getX();
        this.y += vector2D.getY();
        return this;
    }

    public float length() {
        float f = this.x;
        float f2 = this.y;
        return (float) Math.sqrt((f * f) + (f2 * f2));
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public Vector2D set(float f, float f2) {
        this.x = f;
        this.y = f2;
        return this;
    }

    public Vector2D copyFrom(Vector2D vector2D) {
        this.x = vector2D.getX();
        this.y = vector2D.getY();
        return this;
    }

    @Override
    public String toString() {
        return String.format("(%.4f, %.4f)", Float.valueOf(this.x), Float.valueOf(this.y));
    }
}
