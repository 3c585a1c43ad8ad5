/*
 * Takes a parcelable snapshot of a BaseFragment's class name, ids, tag, flags and arguments,
 * either copied from a live fragment or read back from a Parcel. writeToParcel and the Parcel
 * constructor must use exactly the same field order, because Parcel reads by position. Adding or
 * moving a field in one without the other shifts every later value. savedState and fragment are
 * the only fields that can change, and the caller fills them.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

final class FragmentState implements Parcelable {
	final String className;
	final int fragmentId;
	final int containerId;
	final String tag;
	final boolean retainInstance;
	final boolean detached;
	final Bundle arguments;
	final boolean hidden;
	final boolean fromLayout;
	final int index;
	Bundle savedState;
	BaseFragment fragment;
	/**
	 * savedState is not copied here; it stays null until set, and if still null it is written as a
	 * null bundle.
	 */
	public FragmentState(BaseFragment frag) {
		this.className = frag.getClass().getName();
		this.index = frag.index;
		this.fromLayout = frag.fromLayout;
		this.fragmentId = frag.fragmentId;
		this.containerId = frag.containerId;
		this.tag = frag.tag;
		this.retainInstance = frag.retainInstance;
		this.detached = frag.detached;
		this.arguments = frag.arguments;
		this.hidden = frag.hidden;
	}
	public FragmentState(Parcel in) {
		this.className = in.readString();
		this.index = in.readInt();
		// Booleans travel as ints, 1 for true and 0 for false; any nonzero value reads back as
		// true.
		this.fromLayout = in.readInt() != 0;
		this.fragmentId = in.readInt();
		this.containerId = in.readInt();
		this.tag = in.readString();
		this.retainInstance = in.readInt() != 0;
		this.detached = in.readInt() != 0;
		this.arguments = in.readBundle();
		this.hidden = in.readInt() != 0;
		this.savedState = in.readBundle();
	}
	public final int describeContents() {
		return 0;
	}
	public final void writeToParcel(Parcel out, final int parcelableFlags) {
		out.writeString(this.className);
		out.writeInt(this.index);
		out.writeInt(this.fromLayout ? 1 : 0);
		out.writeInt(this.fragmentId);
		out.writeInt(this.containerId);
		out.writeString(this.tag);
		out.writeInt(this.retainInstance ? 1 : 0);
		out.writeInt(this.detached ? 1 : 0);
		out.writeBundle(this.arguments);
		out.writeInt(this.hidden ? 1 : 0);
		out.writeBundle(this.savedState);
	}
	/**
	 * The static CREATOR field that Android's Parcelable machinery uses to rebuild instances and
	 * arrays.
	 */
	public static final Parcelable.Creator<FragmentState> CREATOR = new Parcelable.Creator<FragmentState>() {
		public final FragmentState createFromParcel(Parcel in) {
			return new FragmentState(in);
		}
		public final FragmentState[] newArray(int size) {
		  return new FragmentState[size];
    }
	};
}
