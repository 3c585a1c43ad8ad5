package unnamed;

import android.os.Parcelable;

/**
 * One MRZ line as the engine reports it: its text (label), a number (quality) and the engine's
 * line count (mode) or strength (priority).
 */
public interface MrzLine extends Parcelable {

    void setQuality(int value);

    int getQuality();

    void setMode(int value);

    void setLabel(String txt);

    String getLabel();

    void setPriority(Strength fieldPriority);
}
