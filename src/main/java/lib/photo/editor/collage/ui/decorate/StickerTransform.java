/*
 * Lets a Matrix go through Java serialization by writing its nine values as a float array and
 * setting them back when read.
 */
package lib.photo.editor.collage.ui.decorate;

import android.graphics.Matrix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** A Matrix that survives the saved instance state: its nine values are what is written. */
public class StickerTransform extends Matrix implements Serializable {
    private static final long serialVersionUID = 1L;

    public StickerTransform() {
    }

    public StickerTransform(Matrix src) {
        super(src);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        float[] values = new float[9];
        getValues(values);
        out.writeObject(values);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // On reading, Matrix's no-argument constructor first gives the identity, then the saved
        // values replace it.
        setValues((float[]) in.readObject());
    }
}
