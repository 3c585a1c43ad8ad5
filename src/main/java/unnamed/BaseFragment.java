/*
 * The three-argument framework onCreateView is final and forwards to an abstract two-argument
 * form, dropping the saved state bundle. host follows the attach/detach cycle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: subclasses build their view in the two-argument onCreateView, and
 * reach their activity through host while attached.
 */
public abstract class BaseFragment extends Fragment {

    /** The activity this fragment is attached to, or null when detached. */
    protected FragmentActivity host;

    int index = -1;
    boolean fromLayout;
    int fragmentId;
    int containerId;
    String tag;
    boolean retainInstance;
    boolean detached;
    Bundle arguments;
    boolean hidden;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set right after super.onAttach, so host is non-null for the whole attached period.
        host = getActivity();
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so the fragment holds no activity reference once
        // detached.
        host = null;
        super.onDetach();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // savedInstanceState is dropped here; a subclass that needs it must read it elsewhere, for
        // example in onCreate.
        return onCreateView(inflater, container);
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);
}
