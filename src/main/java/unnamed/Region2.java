package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** A region of a scan result; it carries no values of its own. */
final class Region2 implements Parcelable {

    public static final Creator<Region2> CREATOR = new Creator<Region2>() {

        @Override
        public Region2[] newArray(final int size) {
            return new Region2[size];
        }

        @Override
        public Region2 createFromParcel(final Parcel source) {
            return new Region2();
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
