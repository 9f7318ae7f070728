// Stand-in for android.support.v7.app.ActionBarActivity (appcompat-v7), which no registry here serves:
// a FragmentActivity whose support action bar is the window's action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
    /**
     * Returns the framework ActionBar; appcompat returns its own support ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
