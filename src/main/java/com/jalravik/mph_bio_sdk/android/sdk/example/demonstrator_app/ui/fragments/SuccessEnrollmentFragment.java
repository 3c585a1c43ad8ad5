/*
 * Shows the enrollment success screen by inflating its layout without attaching it to the
 * container, and keeps the inflated view in a field.
 */
package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import idemia.nl.checkid.R;

import unnamed.BaseFragment;

public class SuccessEnrollmentFragment extends BaseFragment {

    private static final String TAG = SuccessEnrollmentFragment.class.getSimpleName();

    private View view;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        view = layoutInflater.inflate(R.layout.fragment_enrollment_success_validation_check_id, viewGroup, false);
        return view;
    }
}
