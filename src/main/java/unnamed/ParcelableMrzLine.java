/*
 * Mutable MrzLine holding a quality, a line count, a label and a Strength, which Android can pass
 * through a Parcel. writeToParcel and the private Parcel constructor must agree field for field,
 * and CREATOR is how the platform reaches that constructor. New instances take their starting
 * values from the instance initializer.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Definition of the mrz data info.
 */
public final class ParcelableMrzLine implements MrzLine {

    /** Default constructor. */
    public ParcelableMrzLine() {
    }

    /**
     * Setters and getters only store and return values; nothing is range-checked here.
     */
    @Override
    public void setQuality(final int value) {
        this.quality = value;
    }

    @Override
    public int getQuality() {
        return this.quality;
    }

    @Override
    public void setLineCount(final int value) {
        this.lineCount = value;
    }

    @Override
    public void setLabel(final String txt) {
        this.label = txt;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public void setStrength(final Strength fieldStrength) {
        this.strength = fieldStrength;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // The constructor below reads these values back in exactly this order, so any change here
        // must be made there as well.
        out.writeInt(this.quality);
        out.writeInt(this.lineCount);
        // Only the ordinal is written, so reordering the Strength constants changes what earlier
        // parcels decode to.
        out.writeInt(this.strength.ordinal());
        // The layout is four ints and then an optional string. For example, quality 80, lineCount
        // 2, a Strength of ordinal 0 and label "P" write 80, 2, 0, 1, "P", while a null label
        // writes 80, 2, 0, 0 and nothing more.
        final boolean hasLabel = this.label != null;
        // A 0/1 flag comes before the label so that the reader knows whether a string follows.
        out.writeInt(hasLabel ? 1 : 0);
        if (hasLabel) {
            out.writeString(this.label);
        }
    }

    private ParcelableMrzLine(final Parcel in) {
        // Runs the instance initializer first, so a label flagged as absent keeps its initializer
        // value.
        this();
        this.quality = in.readInt();
        this.lineCount = in.readInt();
        // The stored ordinal indexes Strength.values() directly.
        this.strength = Strength.values()[in.readInt()];
        final boolean hasLabel = in.readInt() != 0;
        if (hasLabel) {
            this.label = in.readString();
        }
    }

    /** Androids object serializable. */
    public static final Parcelable.Creator<MrzLine> CREATOR = new Creator<MrzLine>() {

        @Override
        public MrzLine[] newArray(final int size) {
            // The array comes back with null entries.
            return new MrzLine[size];
        }

        @Override
        public MrzLine createFromParcel(final Parcel in) {
            // Declared as a creator of MrzLine, so callers get the interface type back.
            return new ParcelableMrzLine(in);
        }
    };

    private int quality;
    private int lineCount;
    private String label;
    private Strength strength;

    {
        // A new instance thus starts with quality and line count 0 and the lowest Strength until
        // the setters run.
        this.quality = 0;
        this.lineCount = 0;
        this.label = "";
        this.strength = Strength.VERY_LOW;
    }

}
