package com.jalravik.mph_bio_sdk.android.sdk.example.demonstrator_app.ui.components;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.view.View;

import idemia.nl.checkid.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.CaptureResult;
import unnamed.StepProgressBar;

/** The step bar's states: one arc per step while capturing, then the result ring with its pictogram. */
@RunWith(RobolectricTestRunner.class)
public class StepProgressBarTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> arcColors = new ArrayList<>();
    private int lines;
    private int pictograms;

    /** A canvas that records what the bar draws. */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
            arcColors.add(paint.getColor());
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

    private StepProgressBar laidOut(int steps) {
        StepProgressBar bar = new StepProgressBar(app);
        bar.setMax(steps);
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 400);
        return bar;
    }

    private void drawAndCheck(StepProgressBar bar, int arcs, int ticks, int pictos, int color) {
        arcColors.clear();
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
        drawAndCheck(laidOut(1), 1, 0, 0, R.color.colorProgressBarEmpty);
        drawAndCheck(laidOut(3), 3, 3, 0, R.color.colorProgressBarEmpty);
        drawAndCheck(laidOut(4), 0, 0, 0, R.color.colorProgressBarEmpty);

        StepProgressBar success = laidOut(2);
        drawAndCheck(success, 2, 2, 0, R.color.colorProgressBarEmpty);
        success.setCaptureFinished(CaptureResult.SUCCESS);
        drawAndCheck(success, 1, 0, 0, R.color.colorProgressBarSuccess);

        StepProgressBar failure = laidOut(1);
        failure.setCaptureFinished(CaptureResult.FAILURE);
        drawAndCheck(failure, 1, 0, 0, R.color.colorProgressBarFailure);
    }
}
