/*
 * Inflates the tutorial layout and wires its start button to the host activity, which runs the
 * next step. The fragment keeps no state beyond the button reference.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components.CustomButton;

import idemia.nl.checkid.R;
import morpho.ced.selfiecheck.activities.PassportEnrollmentTutorialActivity;

/**
 * Tutorial screen of the passport check; its start button starts the MRZ read, or the NFC scan
 * once the MRZ has been read.
 */
public class MrzTutorialFragment extends BaseFragment {

    CustomButton startEnrollmentButton = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container) {

        // Passing false leaves it to the receiver of the returned view to add it to container.
        View view = inflater.inflate(R.layout.fragment_mrz_tutorial, container, false);

        // The cast expects startEnrollmentButton in the layout to be a CustomButton. Any other
        // view type there throws ClassCastException.
        startEnrollmentButton = (CustomButton) view.findViewById(R.id.startEnrollmentButton);
        startEnrollmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Under any other host activity the button does nothing.
                if (getActivity() instanceof PassportEnrollmentTutorialActivity) {
                    ((PassportEnrollmentTutorialActivity) getActivity()).startEnrollment();
                }
            }
        });

        return view;
    }
}
