/*
 * A ProgressBar drawn as a ring split into getMax() arcs, one to three of them, each coloured by
 * the ProgressState int kept for it in arcStates. After setCaptureFinished it draws one full ring
 * coloured by the capture result instead. onMeasure forces a square size and derives the arc
 * bounds, arc radius and tick width. onSizeChanged sets the arc stroke widths plus the centre and
 * band radius used to place and size the pictogram. Paints are built per state in initPaints and
 * rebuilt by setDefaultColorPaintColor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ProgressBar;

import idemia.nl.checkid.R;

public class StepProgressBar extends ProgressBar {

    private static final String TAG = StepProgressBar.class.getSimpleName();
    /**
     * Pictogram height is pictoScale times 2*centerX, about 8% of the view width.
     */
    private double pictoScale = 0.08;
    /**
     * bandRadius is centerX times this; the pictogram offset also uses (bandRatio -
     * bandOffsetRatio)*centerX, which is 0.175*centerX.
     */
    private double bandRatio = 0.625;
    private double bandOffsetRatio = 0.45;
    /**
     * Arc stroke as a fraction of the root view width in onSizeChanged. It is also a fraction of
     * the measured size for the arc inset and the tick geometry.
     */
    private float strokeRatio = 0.09f;
    /**
     * Inner circle diameter as a fraction of the square size from onMeasure.
     */
    private float innerRatio = 0.87f;
    /**
     * Square side from onMeasure; drawTick takes half of it as the ring centre.
     */
    private float diameter;
    private float arcRadius;
    /**
     * One ProgressState int per arc, sized to getMax() and reset to DEFAULT whenever max changes.
     */
    private int[] arcStates = null;
    private ArrayMap<ProgressState, Paint> paintsByState = null;
    private Paint backgroundPaint;
    /**
     * Once true, onDraw draws the full result ring instead of step arcs; no method of this class
     * sets it back to false.
     */
    private boolean captureFinished = false;
    private boolean showPicto = false;
    private int centerX;
    private int centerY;
    private int bandRadius;
    private Bitmap pictogram;
    private final RectF arcBounds = new RectF();
    private CaptureResult captureResult;

    /**
     * A colour resource id, not a colour value; initPaints resolves it with
     * ContextCompat.getColor.
     */
    private int defaultColor = R.color.colorProgressBarEmpty;

    public StepProgressBar(final Context context) {

        super(context, null, R.style.StepProgressBarStyle);
        // Paints must exist before the first size change, because onSizeChanged iterates
        // paintsByState.
        initPaints();
    }

    private void initPaints() {

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Paint successPaint = new Paint();
        successPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorProgressBarSuccess));
        successPaint.setAntiAlias(true);
        successPaint.setStyle(Paint.Style.STROKE);

        Paint defaultPaint = new Paint();
        defaultPaint.setColor(ContextCompat.getColor(getContext(), defaultColor));
        defaultPaint.setAntiAlias(true);
        defaultPaint.setStyle(Paint.Style.STROKE);


        Paint failPaint = new Paint();
        failPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorProgressBarFailure));
        failPaint.setAntiAlias(true);
        failPaint.setStyle(Paint.Style.STROKE);

        // arcStates has a null initializer that runs after the super constructor. Any states made
        // by a setMax call during that constructor are therefore lost, and this rebuilds them for
        // the current max.
        resetArcStates(getMax());

        paintsByState = new ArrayMap<>(3);
        paintsByState.put(ProgressState.DEFAULT, defaultPaint);
        paintsByState.put(ProgressState.SUCCESS, successPaint);
        paintsByState.put(ProgressState.FAILED, failPaint);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorGreyBackground));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Changing max discards all arc states and sets every arc back to DEFAULT.
     */
    @Override
    public synchronized void setMax(final int max) {

        super.setMax(max);
        resetArcStates(max);
    }

    @Override
    protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // The smaller offered side becomes both sides, keeping the ring circular.
        int realSize = Math.min(width, height);

        int innerCircle = (int) (realSize * innerRatio);
        setMeasuredDimension(realSize, realSize);

        // Inset is half the margin around the inner circle plus half the stroke, using the square
        // size on both axes; e.g. size 400 gives inner 348, (400-348)/2=26, +18, so bounds 44..356.
        arcBounds.set(((realSize - innerCircle) / 2 + realSize * strokeRatio / 2), ((realSize - innerCircle) / 2 + realSize * strokeRatio / 2), realSize - (realSize - innerCircle) / 2 - realSize * strokeRatio / 2, realSize - (realSize - innerCircle) / 2 - realSize * strokeRatio / 2);
        this.diameter = realSize;
        // Integer division, so an inner size of 347 gives 173. drawTick starts its ticks inside
        // this radius.
        this.arcRadius = innerCircle / 2;
        // The null check covers a measure before initPaints has built the paint. Tick stroke is
        // 1.25% of the size, e.g. 5px at 400.
        if (backgroundPaint != null)
            backgroundPaint.setStrokeWidth(realSize * 0.0125f);
    }

    @Override
    protected synchronized void onDraw(final Canvas canvas) {

        // Step arcs start at 270 degrees, the top, and sweep clockwise. Each arc's paint is looked
        // up through ProgressState.fromValue.
        if (!captureFinished) {
            int max = getMax();
            // Only max 1, 2 or 3 draws arcs; any other max draws no ring before super.onDraw.
            switch (max) {
                case 1:
                    // Draws nothing if arcStates is null or its length differs from max.
                    if (arcStates != null && arcStates.length == max)
                        canvas.drawArc(arcBounds, 0, 360, false, paintsByState.get(ProgressState.fromValue(arcStates[0])));
                    break;
                case 2:
                    if (arcStates != null && arcStates.length == max) {
                        // Right half from top to bottom, then left half from bottom back to top,
                        // with ticks at both joins.
                        canvas.drawArc(arcBounds, 270, 180, false, paintsByState.get(ProgressState.fromValue(arcStates[0])));
                        canvas.drawArc(arcBounds, 90, 180, false, paintsByState.get(ProgressState.fromValue(arcStates[1])));
                        drawTick(canvas, 270);
                        drawTick(canvas, 90);
                    }
                    break;
                case 3:
                    if (arcStates != null && arcStates.length == max) {
                        // Thirds from the top: 270 to 30, 30 to 150 and 150 to 270, each join
                        // marked by a tick.
                        canvas.drawArc(arcBounds, 270, 120, false, paintsByState.get(ProgressState.fromValue(arcStates[0])));
                        canvas.drawArc(arcBounds, 30, 120, false, paintsByState.get(ProgressState.fromValue(arcStates[1])));
                        canvas.drawArc(arcBounds, 150, 120, false, paintsByState.get(ProgressState.fromValue(arcStates[2])));
                        drawTick(canvas, 270);
                        drawTick(canvas, 30);
                        drawTick(canvas, 150);
                    }
                    break;
                default:
                    break;
            }

        } else {
            // A non-null result picks the SUCCESS or FAILED paint for the whole ring; otherwise
            // the DEFAULT paint is used.
            if (captureResult != null){
                canvas.drawArc(arcBounds, 0, 360, false, captureResult.equals(CaptureResult.SUCCESS)? paintsByState.get(ProgressState.SUCCESS) : paintsByState.get(ProgressState.FAILED));

            }else {
                canvas.drawArc(arcBounds, 0, 360, false, paintsByState.get(ProgressState.DEFAULT));
            }
            if (pictogram != null  && showPicto) {
                // With centerX 200, centerY 200 and a 32px-high bitmap: bandSize 35 and bandRadius
                // 125, so the top sits at 200+125+35-21 = 339, centred horizontally.
                double bandSize = (bandRatio-bandOffsetRatio)*centerX;
                canvas.drawBitmap(pictogram, (centerX-pictogram.getWidth()/2), (float) (centerY+bandRadius+bandSize-(pictogram.getHeight()*2/3)), null);
                new StringBuilder("xCircle : ").append(centerX).append(" yCircle : ").append(centerY).append(" radius : ").append(bandRadius)
                        .append(" bandsize : ").append(bandSize).append("     bitmapHeight : ").append(pictogram.getHeight());
            }

        }


        // ProgressBar's own drawing runs after the ring, so anything it paints lies on top.
        super.onDraw(canvas);
    }

    /**
     * Size 0 gives an empty array; a negative size throws NegativeArraySizeException.
     */
    private void resetArcStates(final int size) {
        arcStates = new int[size];
        for (int i = 0; i < size; i++)
            arcStates[i] = ProgressState.DEFAULT.value;
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Uses the root view's width, not this view's, e.g. 0.09*1080 = 97.2px. This runs only on
        // size changes, which is why setDefaultColorPaintColor carries widths across rebuilds.
        for (Paint p : paintsByState.values()){
            p.setStrokeWidth(getRootView().getWidth()*strokeRatio);
        }

        float halfWidth = newWidth / 2f;
        // setCaptureFinished reads centerX, so it needs a prior size change. At centerX 0 the
        // scaled height is 0, which createScaledBitmap rejects.
        this.centerX = (int) halfWidth;
        // centerY comes from the new height.
        this.centerY = (int) (newHeight / 2f);
        // e.g. width 400 gives centerX 200 and bandRadius 125.
        this.bandRadius = (int) (halfWidth * bandRatio);
    }

    /**
     * Draws a radial line in the background paint to mark a join between arcs. It starts 1.1
     * strokes inside arcRadius and runs 1.5 strokes outward, where a stroke is
     * diameter*strokeRatio. For diameter 400, radius 174 and stroke 36, it runs from radius 134.4
     * to 188.4.
     */
    private void drawTick(final Canvas canvas, float angle) {

        final float xBoxCenter = diameter / 2f;
        final float yBoxCenter = diameter / 2f;

        float radian = (float) (angle * Math.PI / 180);

        float ticStartX = (float) (xBoxCenter + (arcRadius - diameter * strokeRatio * 1.1) * Math.cos(radian));
        float ticStartY = (float) (yBoxCenter + (arcRadius - diameter * strokeRatio * 1.1) * Math.sin(radian));

        float ticStopX = (float) (ticStartX + diameter * strokeRatio * 1.5 * Math.cos(radian));
        float ticStopY = (float) (ticStartY + diameter * strokeRatio * 1.5 * Math.sin(radian));

        canvas.drawLine(ticStartX, ticStartY, ticStopX, ticStopY, backgroundPaint);
    }

    /**
     * Only sets fields and the pictogram, with no invalidate, so the change shows at the next
     * redraw.
     */
    public void setCaptureFinished(CaptureResult result) {
        captureFinished = true;
        captureResult = result;
        switch (result){

            case SUCCESS:
                Bitmap success = BitmapFactory.decodeResource(getResources(), R.drawable.picto_success);
                // Height is 0.16*centerX, e.g. 32px at centerX 200; the width keeps the image's
                // aspect ratio, so a 150x100 image gives width 48.
                pictogram = Bitmap.createScaledBitmap(success, (int) ((double) success.getWidth() / success.getHeight() * pictoScale * 2 * centerX), (int) (pictoScale * 2 * centerX), false);
                break;
            case FAILURE:
                Bitmap failure = BitmapFactory.decodeResource(getResources(), R.drawable.picto_fail);
                // Same scaling as the success case, using the failure image.
                pictogram = Bitmap.createScaledBitmap(failure, (int) ((double) failure.getWidth() / failure.getHeight() * pictoScale * 2 * centerX), (int) (pictoScale * 2 * centerX), false);
                break;
            default:
                pictogram = null;
                break;
        }
    }

    /**
     * Rebuilds every paint, keeping their stroke widths, and resets all arc states to DEFAULT.
     */
    public void setDefaultColorPaintColor(int defaultColor){
        // Stored for initPaints, which resolves it as a colour resource.
        this.defaultColor = defaultColor;
        // Widths are read first because initPaints creates fresh Paint objects. This needs
        // initPaints to have run already, or paintsByState is null.
        final float arcWidth = paintsByState.get(ProgressState.DEFAULT).getStrokeWidth();
        final float tickWidth = backgroundPaint.getStrokeWidth();
        initPaints();
        for (Paint p : paintsByState.values()) {
            p.setStrokeWidth(arcWidth);
        }
        backgroundPaint.setStrokeWidth(tickWidth);
    }

}
