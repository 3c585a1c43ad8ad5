/*
 * Shows the enrollment failure screen and makes its link text open the configured web site in
 * whichever app handles viewing URLs.
 */
package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components.CustomTextView;

import idemia.nl.checkid.R;

import unnamed.BaseFragment;

public class FailureEnrollmentFragment extends BaseFragment {

    private static final String TAG = FailureEnrollmentFragment.class.getSimpleName();

    private View view;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        view = layoutInflater.inflate(R.layout.fragment_enrollment_error_validation_check_id, viewGroup, false);
        final CustomTextView linkToWebSite = view.findViewById(R.id.link_to_web_site);
        linkToWebSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final String url = "http://" + getResources().getString(R.string.verification_document_failure_link_to_web_site);
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // startActivity throws ActivityNotFoundException if no installed app can view the
                // URI.
                startActivity(intent);
            }
        });
        return view;
    }
}
