package unnamed;

import android.app.Activity;

/**
 * Stand-in for the base activity of the app's user interface layer, which is not part of this
 * code: a plain Activity.
 */
public class BaseActivity extends Activity {
}
