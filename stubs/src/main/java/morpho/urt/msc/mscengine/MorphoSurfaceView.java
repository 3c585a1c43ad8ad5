// Stand-in for the capture engine's Java API (its camera preview view). It has no camera: it
// shows nothing and has nothing to tear down.
package morpho.urt.msc.mscengine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The preview surface a layout declares for the engine. */
public class MorphoSurfaceView extends SurfaceView {

    public MorphoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Ends the preview; the stand-in shows none, so there is nothing to release. */
    public void onDestroy() {
    }
}
