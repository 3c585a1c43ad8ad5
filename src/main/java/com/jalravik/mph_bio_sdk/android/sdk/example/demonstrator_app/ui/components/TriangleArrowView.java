/*
 * Draws a view-sized triangle pointing upward and filled with the blue background color, and
 * leaves the area outside it untouched. The constructors build the path and paint once, and onDraw
 * rebuilds the triangle from the current size on every pass.
 */
package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import idemia.nl.checkid.R;

import android.support.v4.content.ContextCompat;

public class TriangleArrowView extends View {

    Path path = null;
    Paint paint = null;


    public TriangleArrowView(Context context) {
        super(context);
        setWillNotDraw(false);
        initialize();

    }

    public TriangleArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        initialize();

    }

    public TriangleArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        initialize();
    }

    private void initialize() {
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorBlueBackground));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float apexX = getWidth() / 2.0f;

        // The path is reused from one draw to the next, so it must be cleared first or the
        // previous outline would stay in it.
        path.reset();

        // The base runs along the bottom edge and the apex sits at the top center. For a 40 by 20
        // view the corners are (0,20), (20,0) and (40,20).
        path.moveTo(0, getHeight());
        path.lineTo(apexX, 0);
        path.lineTo(getWidth(), getHeight());

        path.close();

        // Clipping to the triangle, within the clip the canvas already has, limits drawColor to
        // the triangle's visible interior.
        canvas.clipPath(path);
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.colorBlueBackground));

        super.onDraw(canvas);
    }
}
