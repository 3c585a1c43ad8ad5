/*
 * Abstract base screen for face capture. On creation it keeps the display awake and inflates the
 * face-capture layout. It then binds the progress bar, wait-time, challenge, matching-info, name
 * and arrow views into protected fields for subclasses. The class also holds a countdown timer and
 * five animator sets. onPause cancels whichever of these are running and sets them to null, so
 * none keeps driving views while the screen is paused.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components.CustomTextView;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components.ProgressBarWrapper;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components.RoundedImageView;
import com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components.TriangleArrowView;

import idemia.nl.checkid.R;

public abstract class FaceCaptureActivity extends BaseActivity {
	private static final String TAG = FaceCaptureActivity.class.getSimpleName();
	protected ProgressBarWrapper progressBar;
	protected LinearLayout waitTimeLayout;
	protected CustomTextView waitTimeNumberTextView;
	protected CustomTextView challengeInstructionTextView;
	protected CustomTextView challengeCountWarningTextView;
	protected LinearLayout matchingInfosLayout;
	protected RoundedImageView matchingTemplateImageView;
	protected CustomTextView firstNameTextView;
	protected CustomTextView lastNameTextView;
	protected TriangleArrowView triangleArrow;
	private CountDownTimer waitCountDown;
	AnimatorSet instructionAnimator;
	AnimatorSet warningAnimator;
	AnimatorSet arrowAnimator;
	AnimatorSet pulseAnimator;
	AnimatorSet shakeAnimator;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this window is visible, so it does not dim during capture.
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		init();
	}
	/**
	 * Overrides must still reach initViews before touching any view field, because those fields
	 * stay null until it runs.
	 */
	public void init() {
		initViews();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Cancelled and dropped, so no further ticks run after pause.
		if (waitCountDown != null) {
			waitCountDown.cancel();
			waitCountDown = null;
		}
		// An animator that exists but is not running is left in place; only running ones are
		// cancelled and cleared.
		if (instructionAnimator != null && instructionAnimator.isRunning()) {
			instructionAnimator.cancel();
			instructionAnimator = null;
		}
		if (warningAnimator != null && warningAnimator.isRunning()) {
			warningAnimator.cancel();
			warningAnimator = null;
		}
		if (arrowAnimator != null && arrowAnimator.isRunning()) {
			arrowAnimator.cancel();
			arrowAnimator = null;
		}
		if (pulseAnimator != null && pulseAnimator.isRunning()) {
			pulseAnimator.cancel();
			pulseAnimator = null;
		}
		if (shakeAnimator != null && shakeAnimator.isRunning()) {
			shakeAnimator.cancel();
			shakeAnimator = null;
		}
	}
	protected final void initViews() {
		// The layout must be set before any findViewById. Each cast assumes the view with that id
		// has the matching type, and throws ClassCastException otherwise.
		setContentView(R.layout.activity_face_capture);
		progressBar = (ProgressBarWrapper) findViewById(R.id.layoutProgressBar);
		waitTimeLayout = (LinearLayout) findViewById(R.id.waitTimeLayout);
		waitTimeNumberTextView = (CustomTextView) findViewById(R.id.waitTimeNumberTextView);
		challengeInstructionTextView = (CustomTextView) findViewById(R.id.challengeInstructionTextView);
		challengeCountWarningTextView = (CustomTextView) findViewById(R.id.challengeCountWarningTextView);
		matchingInfosLayout = (LinearLayout) findViewById(R.id.matchingInfosLayout);
		matchingTemplateImageView = (RoundedImageView) findViewById(R.id.matchingTemplateImageView);
		firstNameTextView = (CustomTextView) findViewById(R.id.firstNameCustomTextView);
		lastNameTextView = (CustomTextView) findViewById(R.id.lastNameCustomTextView);
		triangleArrow = (TriangleArrowView) findViewById(R.id.triangleArrow);
	}
}
