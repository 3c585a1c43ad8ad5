/*
 * onPostCreate runs after onCreate and onRestoreInstanceState, so by the time setupViews is
 * called, the content view and any restored view state are in place.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities. Subclasses bind their views in setupViews, which runs once the
 * activity's own onCreate has finished.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Calling super first lets AppCompat finish its own post-create setup before subclasses
        // touch views.
        setupViews();
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    protected void setupViews() {
    }
}
