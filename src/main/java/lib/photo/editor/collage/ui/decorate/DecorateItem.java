package lib.photo.editor.collage.ui.decorate;

import android.graphics.Color;
import android.graphics.Matrix;

import java.io.Serializable;

/**
 * What a decoration on the collage is: its transform on screen and its base matrix, the
 * transform it would have with the collage unmoved (transform = base followed by the collage's
 * matrix). A text decoration also keeps its text, colour and size; its content is drawn from
 * (left, top) in its own coordinates.
 */
public class DecorateItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public StickerTransform transform = new StickerTransform();
    public StickerTransform baseMatrix = new StickerTransform();
    public float left;
    public float top;
    public String text;
    public int textColor = Color.BLACK;
    public float textSize = 48.0f;

    public StickerTransform getTransform() {
        return transform;
    }

    public StickerTransform getBaseMatrix() {
        return baseMatrix;
    }

    public Matrix getMatrix() {
        return transform;
    }

    /**
     * True while the transform is the identity, before anything has placed the decoration: a new
     * text is centred as soon as its view has a size.
     */
    public boolean isDefaultPosition() {
        return transform.isIdentity();
    }

    /** Takes the current transform as moved under the collage matrix m: base = m⁻¹ after transform. */
    public void applyMatrix(Matrix m) {
        Matrix inverse = new Matrix();
        baseMatrix.set(transform);
        if (m.invert(inverse)) {
            baseMatrix.postConcat(inverse);
        }
    }
}
