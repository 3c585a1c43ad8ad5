/*
 * Shows an animated GIF, decoded from the app's assets, in a fragment. When its view is created,
 * it first removes any fragment of this class registered under the tutorial container id. It then
 * inflates the layout, binds the GIF view and starts playback. Playback is started again on every
 * resume, so the animation restarts whenever the fragment returns to the foreground.
 */
package morpho.ced.selfiecheck.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import idemia.nl.checkid.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class NfcScanTutorialFragment extends Fragment {

	private final static String logTag = NfcScanTutorialFragment.class.getSimpleName();

	private final float gifSpeed = 1.0f;
	private final String gifPath = "passport/nfc_scan_epassport_endless.gif";
	private GifImageView gifImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// remove any fragment already there
		NfcScanTutorialFragment toRemove;
		// The cast assumes that whatever sits under this id is of this class.
		// commitAllowingStateLoss lets the removal go ahead even after the activity has saved its
		// state.
		if ((toRemove = (NfcScanTutorialFragment) getFragmentManager().findFragmentById(R.id.fragmentNfcScanTuto)) != null) {
			getFragmentManager().beginTransaction().remove(toRemove).commitAllowingStateLoss();
		}

		View view = inflater.inflate(R.layout.fragment_nfc_scan_tuto, container, false);
		gifImageView = (GifImageView) view.findViewById(R.id.displayGifNfcTutorial);

		startGifAnimation();

		return view;
	}

	private void startGifAnimation() {
		try {
			// Each call decodes a new drawable and replaces the one on the view. gifImageView must
			// already be bound, so this needs onCreateView to have run first.
			GifDrawable gifFromAssets = new GifDrawable(getActivity().getAssets(), gifPath);
			gifFromAssets.setSpeed(gifSpeed);
			gifImageView.setImageDrawable(gifFromAssets);
			gifFromAssets.start();

		} catch (IOException e) {
			new StringBuilder("startGifAnimation Error : ").append(e);
		}
	}

	@Override
	public void onResume(){
		super.onResume();

		// This relies on the view bound in onCreateView, which runs before the first resume.
		startGifAnimation();
	}
}
