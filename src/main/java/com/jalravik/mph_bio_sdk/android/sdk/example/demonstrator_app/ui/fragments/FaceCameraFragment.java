/*
 * Inflates the face capture layout without attaching it to the container. If the manager holds a
 * fragment under the face fragment id, that fragment must be a FaceCameraFragment, or the cast
 * fails.
 */
package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import idemia.nl.checkid.R;

public class FaceCameraFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Remove a previously added instance before inflating the layout again
        FaceCameraFragment previous = (FaceCameraFragment) getFragmentManager().findFragmentById(R.id.fragmentFace);

        if (null != previous) {
            // commit only schedules the removal, so it is applied after this method returns, not
            // at once.
            getFragmentManager().beginTransaction().remove(previous).commit();
        }

        View view = inflater.inflate(R.layout.fragment_face_capture, container, false);

        return view;
    }

}
