/*
 * Carries page states, an int flag array and field regions through an Android Parcel.
 * writeToParcel and the Parcel constructor must keep the same order (pages, flags, fields), or
 * reading would misalign the data.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ScanResultParcel implements Parcelable {

    /**
     * Android uses CREATOR to rebuild instances, and it delegates to the Parcel constructor.
     */
    public static final Creator<ScanResultParcel> CREATOR = new Creator() {

        @Override
        public final ScanResultParcel[] newArray(final int size) {
            return new ScanResultParcel[size];
        }

        @Override
        public final ScanResultParcel createFromParcel(final Parcel source) {
            return new ScanResultParcel(source);
        }

    };

    public ScanResultParcel() {
    }

    public ScanResultParcel(final Parcel source) {
        pages = source.createTypedArray(FragmentState.CREATOR);
        flags = source.createIntArray();
        fields = source.createTypedArray(FieldRegion.CREATOR);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest,
                                    final int flags) {
        // Here flags means the method's write-flags parameter, which hides the int array field of
        // the same name, hence this.flags on the next line.
        dest.writeTypedArray(this.pages, flags);
        dest.writeIntArray(this.flags);
        dest.writeTypedArray(this.fields, flags);
    }

    FragmentState[] pages;
    int[] flags;
    FieldRegion[] fields;
}
