/*
 * Drives the main screen through Robolectric after startMain. One test checks what start leaves
 * behind: a registration id, a client manager and four SQLite files. It then clicks every tab. The
 * other test presses Back twice with System.exit intercepted.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.utils.Profile;

/** Job 4: the main screen's start, its four tabs, and back twice to exit. */
public class MainTest extends AppTestCase {

    @Test
    public void startRegistersForPushAndOpensTheHomeTab() throws Exception {
        MainActivity main = startMain();
        // Only the prefix is checked, so any registration id stored at start passes.
        assertTrue(Profile.getInstance(app).getRegistrationId().startsWith("APA91"));
        assertNotNull(MainActivity.clientManager);
        // The path joins "/data", the data directory's absolute path, the package name and
        // "databases/". With a data directory of /data this gives /data/data/<package>/databases/.
        String dbs = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + app.getPackageName() + "/databases/";
        for (String db : new String[] {"zeno_1_2", "zeno_favorites_1_0", "zeno_setting_1_0", "zeno_history_1_0"}) {
            assertTrue(db, new File(dbs + db + ".sqlite").exists());
        }
        int[] fragments = {R.id.home_fragment, R.id.playback_fragment, R.id.event_fragment, R.id.more_fragment};
        int[] tabs = {R.id.main_tab_layout01, R.id.main_tab_layout02, R.id.main_tab_layout03, R.id.main_tab_layout04};
        int[] texts = {R.id.main_tab_tv01, R.id.main_tab_tv02, R.id.main_tab_tv03, R.id.main_tab_tv04};
        // Tabs are clicked from the last to the first, so the first click always moves away from
        // the tab shown at start and the last click returns to the first tab.
        for (int t = 3; t >= 0; t--) {
            main.findViewById(tabs[t]).performClick();
            idleFor(50);
            // After each click exactly one fragment is shown, the one at the clicked tab's index,
            // and only its label has the selected colour.
            for (int f = 0; f < 4; f++) {
                // findFragmentById must find all four fragments, or isHidden throws.
                assertEquals(f == t, !main.getSupportFragmentManager().findFragmentById(fragments[f]).isHidden());
                int color = ((TextView) main.findViewById(texts[f])).getCurrentTextColor();
                assertEquals(f == t ? Color.rgb(84, 150, 231) : Color.WHITE, color);
            }
        }
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = startMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first Back only shows the home_exit toast and leaves the activity running.
        assertEquals(app.getString(R.string.home_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager manager = System.getSecurityManager();
        final int[] status = {-1};
        // The second Back is expected to reach System.exit, so this manager records the exit code
        // and throws instead, keeping the test JVM alive. checkPermission allows everything else,
        // including putting back the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so later tests run without the recording manager, whether or not
            // the call threw.
            System.setSecurityManager(manager);
        }
        assertTrue(main.isFinishing());
        // status starts at -1, so 0 here shows that checkExit was reached with code 0.
        assertEquals(0, status[0]);
    }
}
