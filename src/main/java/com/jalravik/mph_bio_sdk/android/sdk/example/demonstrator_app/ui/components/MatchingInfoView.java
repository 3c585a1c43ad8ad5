package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import idemia.nl.checkid.R;

import android.support.v4.content.ContextCompat;

/**
 * Background of the matching info with curved right corners.
 */
public class MatchingInfoView extends View {
    /**
     * For drawing in the info view.
     */
    private Paint paint = null;
    /**
     * Right side is curved.
     */
    private Path circlePath = null;

    /**
     * Default constructor.
     *
     * @param context the current context.
     */
    public MatchingInfoView(Context context) {
        super(context);
        setWillNotDraw(false);
        initPaint();
    }

    /**
     * Default constructor.
     *
     * @param context      the current context.
     * @param attributeSet the attributes.
     */
    public MatchingInfoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setWillNotDraw(false);
        initPaint();
    }

    /**
     * Default constructor.
     *
     * @param context      the current context.
     * @param attributeSet the attributes.
     * @param defStyle     the style.
     */
    public MatchingInfoView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setWillNotDraw(false);
        initPaint();
    }

    /**
     * Creates the paint objects needed to draw with.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorBlueBackground));
        circlePath = new Path();
    }

    /**
     * Draw the background of the matching info box.
     *
     * @param canvas the canvas to draw on.
     */
    @Override
    protected void onDraw(final Canvas canvas) {

        // The radius is half the height, e.g. height 100 gives radius 50.
        float radius = getHeight() / 2f;

        // Reset on every draw so a size change does not leave extra circles in the path.
        circlePath.reset();
        circlePath.addCircle(0, radius, radius, Path.Direction.CW);
        circlePath.close();
        // DIFFERENCE excludes the circle on the left edge from all later drawing, which cuts the
        // notch.
        canvas.clipPath(circlePath, Region.Op.DIFFERENCE);

        // E.g. width 300, height 100: the rectangle spans x 0 to 250 and the circle at (250, 50)
        // rounds it off to x 300.
        canvas.drawRect(0, 0, getWidth() - radius, getHeight(), paint);
        canvas.drawCircle(getWidth() - radius, radius, radius, paint);


        super.onDraw(canvas);
    }


}
