/*
 * Holds one mutable pair of float x and y coordinates.
 */
package app.cut;

public class FloatPoint {
    public float x, y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
