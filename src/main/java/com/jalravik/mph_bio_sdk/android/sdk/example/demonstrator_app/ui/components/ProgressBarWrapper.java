package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import idemia.nl.checkid.R;

import unnamed.CaptureResult;
import unnamed.StepProgressBar;
import android.support.v4.content.ContextCompat;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

/**
 * Wraps a spinner and a step progress view.
 */
public class ProgressBarWrapper extends RelativeLayout {


    /**
     * The spinner.
     */
    public CircularProgressView spinner;

    /**
     * The step progress view.
     */
    private StepProgressBar captureProgress;

    /**
     * {@inheritDoc}
     */
    public ProgressBarWrapper(Context inContext) {
        super(inContext);
        // The spinner is added first, so the step view comes later in child order and draws over
        // it.
        addSpinner(inContext);
        addCaptureView(inContext);
    }

    /**
     * {@inheritDoc}
     */
    public ProgressBarWrapper(Context inContext, AttributeSet inAttr) {
        super(inContext, inAttr);
        addSpinner(inContext);
        addCaptureView(inContext);
    }

    /**
     * {@inheritDoc}
     */
    public ProgressBarWrapper(Context inContext, AttributeSet inAttr, int inDefStyle) {
        super(inContext, inAttr, inDefStyle);
        addSpinner(inContext);
        addCaptureView(inContext);
    }

    /**
     * Adds the step progress view.
     *
     * @param inContext
     *         the context.
     */
    private void addCaptureView(final Context inContext) {
        // The null checks make each child get added at most once per instance.
        if (null == captureProgress) {
            captureProgress = new StepProgressBar(inContext);
            addView(captureProgress);
        }
    }

    /**
     * Adds the spinner view.
     *
     * @param inContext
     *         the context to use.
     */
    private void addSpinner(Context inContext) {
        if (null == spinner) {
            spinner = new CircularProgressView(inContext);
            spinner.setVisibility(VISIBLE);
            spinner.setColor(ContextCompat.getColor(inContext, R.color.colorProgressBarCapturing));
            spinner.setIndeterminate(true);

            // Field initializers have already run after super(...), so thicknessDp is 8 here; at
            // density 3.0 that gives 24 px.
            spinner.setThickness((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thicknessDp, getResources().getDisplayMetrics())));

            addView(spinner);
        }
    }

    /**
     * Whether the spinner size still has to be set on the next measure.
     */
    boolean needsLayout = true;

    /**
     * {@inheritDoc}
     */
    @Override
    protected synchronized void onMeasure(final int inWidthMeasureSpec, final int inHeightMeasureSpec) {
        // The spinner is sized only on the first measure; later size changes keep that size. E.g.
        // 400 x 300 gives minSq 300 and a centered 156 x 156 spinner.
        if (needsLayout) {

            int w = getDefaultSize(getSuggestedMinimumWidth(), inWidthMeasureSpec);
            int h = getDefaultSize(getSuggestedMinimumHeight(), inHeightMeasureSpec);
            int minSq = Math.min(w, h);
            spinner.setMinimumHeight((int) (sizeRatio * minSq));
            spinner.setMinimumWidth((int) (sizeRatio * minSq));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (sizeRatio * minSq), (int) (sizeRatio * minSq));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            spinner.setLayoutParams(layoutParams);
            needsLayout = false;
        }

        // Runs after the new layout params are set, so they take effect in this same pass.
        super.onMeasure(inWidthMeasureSpec, inHeightMeasureSpec);
    }


    /**
     * The ratio of the spinner and canvas size.
     */
    private double sizeRatio = 0.52;


    /**
     * Sets the number of steps
     *
     * @param maxSteps the number of steps
     */
    public void setMaxSteps(int maxSteps) {
        captureProgress.setMax(maxSteps);
    }


    /**
     * Returns the number of steps
     *
     * @return the number of steps
     */
    public int getMaxSteps() {
        return captureProgress.getMax();
    }

    /**
     * The thickness of the spinner in DP.
     */
    private float thicknessDp = 8f;








    /**
     * Makes sure the spinner is shown.
     */
    public final void startSpinner() {
        if (null != this.spinner) {
            this.spinner.startAnimation();
            this.spinner.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the spinner.
     */
    public final void stopSpinner() {
        if (null != this.spinner) {
            this.spinner.stopAnimation();
            // INVISIBLE keeps the spinner's space in the layout, so hiding it does not move the
            // step view.
            this.spinner.setVisibility(INVISIBLE);
        }
    }

    /**
     * Passes the capture result to the step progress view.
     *
     * @param captureResult the capture result
     */
    public void setCaptureFinished(CaptureResult captureResult) {
        captureProgress.setCaptureFinished(captureResult);
    }

    /**
     * Set the color of the step progress
     *
     * @param color the color
     */
    public void setDefaultColorPaintColor(final int color) {
        captureProgress.setDefaultColorPaintColor(color);
    }
}
