/*
 * Robolectric tests of the demonstrator's custom views. Each layout helper measures a view with
 * exact specs and lays it out at the origin. drawAndCheck resets the recording canvas, draws the
 * step bar once, and compares the counts of arcs, lines and bitmaps and the colour of every arc.
 * The recording fields are shared by all calls, so each check relies on the reset at its start.
 * The last test draws three views built in code and only checks that drawing completes.
 */
package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import idemia.nl.checkid.R;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.CaptureResult;
import unnamed.StepProgressBar;

/**
 * The custom views: the step bar's states (one arc per step while capturing, then the result ring
 * with its pictogram), and views made in code.
 */
@RunWith(RobolectricTestRunner.class)
public class StepProgressBarTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Colour of each arc in call order; its size is the arc count that drawAndCheck asserts.
     */
    private final List<Integer> arcColors = new ArrayList<>();
    /**
     * Each oval is copied on record, so a later change to the caller's RectF cannot alter what the
     * test reads back.
     */
    private final List<RectF> ovals = new ArrayList<>();
    /**
     * Counts drawLine calls, which the tests read as step ticks; pictograms counts drawBitmap
     * calls the same way.
     */
    private int lines;
    private int pictograms;

    /** A canvas that records what the bar draws. */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
        // These overrides record instead of painting, so nothing reaches the bitmap and only these
        // three calls are observed.
        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
            arcColors.add(paint.getColor());
            ovals.add(new RectF(oval));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines++;
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            pictograms++;
        }
    };

    /**
     * The step count becomes the bar's maximum, and the bar is laid out in a 400x400 square.
     */
    private StepProgressBar laidOut(int steps) {
        StepProgressBar bar = new StepProgressBar(app);
        bar.setMax(steps);
        return laidOut(bar, 400, 400);
    }

    /**
     * Exact specs offer exactly this size, but the view still picks its own measured size; a
     * 600x400 offer leaves the bar 400 wide.
     */
    private static <V extends View> V laidOut(V view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /**
     * color is a colour resource id resolved against the app. With zero arcs the colour loop never
     * runs, so any colour passes.
     */
    private void drawAndCheck(StepProgressBar bar, int arcs, int ticks, int pictos, int color) {
        arcColors.clear();
        ovals.clear();
        lines = 0;
        pictograms = 0;
        bar.draw(canvas);
        assertEquals(arcs, arcColors.size());
        assertEquals(ticks, lines);
        assertEquals(pictos, pictograms);
        for (int c : arcColors) {
            assertEquals(ContextCompat.getColor(app, color), c);
        }
    }

    @Test
    public void drawsStepsThenTheResultRing() {
        // One step gives one arc and no tick, three steps give three arcs and three ticks, and
        // four steps draw nothing at this size.
        drawAndCheck(laidOut(1), 1, 0, 0, R.color.colorProgressBarEmpty);
        drawAndCheck(laidOut(3), 3, 3, 0, R.color.colorProgressBarEmpty);
        drawAndCheck(laidOut(4), 0, 0, 0, R.color.colorProgressBarEmpty);

        StepProgressBar success = laidOut(2);
        drawAndCheck(success, 2, 2, 0, R.color.colorProgressBarEmpty);
        // Finishing the capture replaces the step arcs with a single ring in the result colour and
        // drops the ticks; no pictogram bitmap is drawn in either result.
        success.setCaptureFinished(CaptureResult.SUCCESS);
        drawAndCheck(success, 1, 0, 0, R.color.colorProgressBarSuccess);

        StepProgressBar failure = laidOut(1);
        failure.setCaptureFinished(CaptureResult.FAILURE);
        drawAndCheck(failure, 1, 0, 0, R.color.colorProgressBarFailure);
    }

    @Test
    public void wideBarDrawsItsRingInsideTheSquare() {
        StepProgressBar bar = new StepProgressBar(app);
        bar.setMax(2);
        laidOut(bar, 600, 400);
        assertEquals(400, bar.getMeasuredWidth());
        drawAndCheck(bar, 2, 2, 0, R.color.colorProgressBarEmpty);
        // The 600x400 offer was cut to the 400 square, and the ring's oval is inset 44 on each
        // side: 400 - 44 = 356.
        assertEquals(new RectF(44, 44, 356, 356), ovals.get(0));
    }

    @Test
    public void viewsMadeInCodeDraw() throws Exception {
        Canvas canvas = new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
        laidOut(new CustomFragmentBackground(app), 120, 120).draw(canvas);
        laidOut(new MatchingInfoView(app), 120, 40).draw(canvas);
        // the arrow also draws for a current target, where Canvas takes only intersect or
        // difference clips
        Method compatibility = Canvas.class.getDeclaredMethod("setCompatibilityVersion", int.class);
        // setCompatibilityVersion is a hidden static Canvas method, reached by reflection, that
        // makes the canvas apply the newer clip rule while the arrow draws.
        compatibility.setAccessible(true);
        compatibility.invoke(null, Build.VERSION_CODES.VANILLA_ICE_CREAM);
        try {
            laidOut(new TriangleArrowView(app), 120, 120).draw(canvas);
        } finally {
            // Resetting to 0 in finally keeps the static setting from leaking into later tests,
            // even when the draw throws.
            compatibility.invoke(null, 0);
        }
    }
}
