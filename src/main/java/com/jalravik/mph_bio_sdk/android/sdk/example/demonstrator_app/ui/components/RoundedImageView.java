package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Default image view but with a rounded background.
 */
public class RoundedImageView extends ImageView {
    /**
     * Used for the background.
     */
    Path clipPath = null;

    /**
     * {@inheritDoc}
     */
    public RoundedImageView(Context context) {
        super(context);
        initPath();
    }

    /**
     * {@inheritDoc}
     */
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPath();
    }

    /**
     * {@inheritDoc}
     */
    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPath();
    }

    /**
     * Creates the path used to clip the background.
     */
    private void initPath() {
        clipPath = new Path();
    }

    /**
     * Called when the image view is being drawn.
     *
     * @param canvas
     *         the canvas to draw on.
     */
    @Override
    protected void onDraw(final Canvas canvas) {

        // The radius comes from the width, e.g. 200 wide with scaleY 1 gives radius 100. A view
        // shorter than it is wide loses the top and bottom of the circle.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        // Reset on every draw so a size change does not add more circles to the path.
        clipPath.reset();
        clipPath.addCircle(cx, cy, cx * getScaleY(), Path.Direction.CW);
        clipPath.close();
        // The clip is set before the white fill and super.onDraw, so both the fill and the image
        // stay inside the circle.
        canvas.clipPath(clipPath);
        canvas.drawColor(Color.WHITE);

        super.onDraw(canvas);
    }

}
