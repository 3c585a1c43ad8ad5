/*
 * Setter and getter pairs cover a line's text and quality. Line count and strength have setters
 * only.
 */
package unnamed;

import android.os.Parcelable;

/**
 * One MRZ line as the engine reports it: its text (label), a number (quality) and the engine's
 * line count or strength.
 */
public interface MrzLine extends Parcelable {

    void setQuality(int value);

    int getQuality();

    void setLineCount(int value);

    void setLabel(String txt);

    String getLabel();

    void setStrength(Strength fieldStrength);
}
