package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import idemia.nl.checkid.R;

import android.support.v4.content.ContextCompat;

/**
 * Draws an circle in the x center of the relative layout that is used as a background for the
 * embedded fragments.
 */
public class CustomFragmentBackground extends RelativeLayout {

    /**
     * Factor applied to half the width to get the circle radius.
     */
    private final double radiusFactor = 1.3;
    /**
     * The color of the background circle.
     */
    private int backgroundColor = 0;
    /**
     * The coordinates of the center.
     */
    protected float centerX = 0, centerY = 0;
    /**
     * The background circle radius.
     */
    protected int radius = 0;
    /**
     * Used for the background circle.
     */
    protected Paint circlePaint;
    /**
     * Used for the blue upper half.
     */
    protected Paint bluePaint;
    /**
     * Used for the white lower half.
     */
    protected Paint whitePaint;
    /**
     * Stores if the logo has been scaled.
     */
    private boolean logoScaled = false;
    /**
     * Holds the logo.
     */
    protected Bitmap logo = null;
    /**
     * Backup bitmap of the background; not set here.
     */
    protected Bitmap backupBitmap = null;

    /**
     * {@inheritDoc}
     */
    public CustomFragmentBackground(final Context context) {
        super(context);
        // Without an AttributeSet the background colour falls back to black.
        initFromAttributes(context, null);
        // A ViewGroup skips onDraw by default; without this the background would never be painted.
        setWillNotDraw(false);
    }


    /**
     * {@inheritDoc}
     */
    public CustomFragmentBackground(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
        setWillNotDraw(false);
    }


    /**
     * {@inheritDoc}
     */
    public CustomFragmentBackground(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Retrieves the background color from the attributes and creates the paints and the logo.
     *
     * @param context
     *         the context used to get the resources.
     * @param attrs
     *         the attributes defined (through code or xml).
     */
    private void initFromAttributes(final Context context, final AttributeSet attrs) {
        // Must be paired with the recycle call at the end of this method.
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomBackground);

        // Black if customBackgroundColor is not set.
        backgroundColor = styledAttrs.getColor(R.styleable.CustomBackground_customBackgroundColor, Color.BLACK);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(backgroundColor);

        bluePaint = new Paint();
        bluePaint.setAntiAlias(true);
        bluePaint.setStyle(Paint.Style.FILL);
        bluePaint.setColor(ContextCompat.getColor(getContext(), R.color.colorBlueBackground));

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));

        // Decoded at full resource size; onSizeChanged scales it once.
        logo = BitmapFactory.decodeResource(getResources(), R.drawable.splash_logo);
        logoScaled = false;
        styledAttrs.recycle();
    }

    /**
     * Called when the size of the view changes.
     *
     * @param w
     *         the new width.
     * @param h
     *         the new height.
     * @param oldw
     *         the old width.
     * @param oldh
     *         the old height.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Integer division, e.g. w = 1081 gives centerX 540.0. radius = 540 * 1.3 = 702, so the
        // circle reaches past both sides.
        centerX = w / 2;
        centerY = h / 2;
        radius = (int) (centerX * radiusFactor);

        // Scaled only on the first size change, since the scaled bitmap replaces the original. At
        // density 3.0 the logo becomes 120 x 240 px.
        if (!logoScaled) {
            float logoW = dpToPx(getContext(), 40);
            float logoH = dpToPx(getContext(), 80);
            logo = Bitmap.createScaledBitmap(logo, (int) logoW, (int) logoH, false);
            logoScaled = true;
        }
    }

    /**
     * Converts the dp value to pixels.
     *
     * @param context
     *         the context used to get the display metrics.
     * @param dp
     *         the dp value.
     * @return the dp value in pixels.
     */
    private static float dpToPx(final Context context, final float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        // Order sets the layering: the two halves first, then the circle over the split line, then
        // the logo at y = 0.
        canvas.drawRect(0, 0, centerX * 2, centerY, bluePaint);
        canvas.drawRect(0, centerY, centerX * 2, centerY * 2, whitePaint);
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        canvas.drawBitmap(logo, centerX - (logo.getWidth() / 2f), 0, null);
        super.onDraw(canvas);
    }
}
