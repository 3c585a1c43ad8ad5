/*
 * A Parcelable with no state. Writing sends nothing, and reading builds a fresh instance, so every
 * parcel round trip yields a new empty region.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** A region of a scan result; it carries no values of its own. */
final class FieldRegion implements Parcelable {

    public static final Creator<FieldRegion> CREATOR = new Creator<FieldRegion>() {

        @Override
        public FieldRegion[] newArray(final int size) {
            return new FieldRegion[size];
        }

        @Override
        public FieldRegion createFromParcel(final Parcel source) {
            // Reads nothing from source, matching writeToParcel, which writes nothing.
            return new FieldRegion();
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }
}
