/*
 * Holds the chosen pattern (overlayIndex) and texture (textureIndex) plus an id. differsFrom and
 * copyFrom compare and copy only the two indexes. Ids come from a static counter, so each instance
 * built with the no-argument constructor gets the next number.
 */
package app.cut.core.lib.utils.effect;

import android.os.Parcel;
import android.os.Parcelable;

/** The effect state of EffectFragment: the pattern and texture chosen (0 = none). */
public class EffectParams implements Parcelable {
    /**
     * Static and never saved, so numbering restarts at 1 in a new process.
     */
    private static int nextId = 1;

    public int id;
    public int overlayIndex;
    public int textureIndex;

    public EffectParams() {
        id = nextId++;
    }

    /** A copy that keeps the id, so it is known as the same effect. */
    public EffectParams(EffectParams other) {
        id = other.id;
        copyFrom(other);
    }

    public int getId() {
        return id;
    }

    public void copyFrom(EffectParams other) {
        overlayIndex = other.overlayIndex;
        textureIndex = other.textureIndex;
    }

    public void reset() {
        overlayIndex = 0;
        textureIndex = 0;
    }

    public boolean differsFrom(EffectParams other) {
        return overlayIndex != other.overlayIndex || textureIndex != other.textureIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written as id, overlayIndex, textureIndex. createFromParcel reads them back in this
        // order, so the two must change together.
        out.writeInt(id);
        out.writeInt(overlayIndex);
        out.writeInt(textureIndex);
    }

    public static final Creator<EffectParams> CREATOR = new Creator<EffectParams>() {
        @Override
        public EffectParams createFromParcel(Parcel in) {
            // The no-argument constructor still takes a number from nextId before the id is
            // overwritten with the parcelled one.
            EffectParams params = new EffectParams();
            params.id = in.readInt();
            params.overlayIndex = in.readInt();
            params.textureIndex = in.readInt();
            return params;
        }

        @Override
        public EffectParams[] newArray(int size) {
            return new EffectParams[size];
        }
    };
}
