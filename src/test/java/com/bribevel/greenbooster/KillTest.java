/*
 * Follows a premium user from a found threat through Kill. Kill's list holds the one installed
 * threat, and a tap asks to uninstall that package. Once the package is gone, returning to Kill
 * empties the list, zeroes the virus count and finishes Kill. Main then reports safe.
 */
package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KillTest {

    @Test
    public void premiumUserRemovesThreat() {
        Flow.premium();
        Main main = Flow.scanThreat();

        main.findViewById(R.id.statusline).performClick();
        Kill kill = Flow.follow(main, Kill.class);
        ListView list = kill.findViewById(R.id.lstContent);
        assertEquals(1, list.getAdapter().getCount());
        // ListView creates child rows only during layout; populateItems builds them so that row 0
        // can be clicked.
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        Intent uninstall = shadowOf(kill).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.threat.flashlight", uninstall.getDataString());

        // Deleting the package by hand stands in for the user confirming the uninstall dialog.
        shadowOf(kill.getPackageManager()).deletePackage("com.threat.flashlight");
        Flow.resume(kill);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, Main.getVirusCount());
        assertTrue(kill.isFinishing());

        Flow.resume(main);
        assertEquals(Flow.SAFE, Flow.status(main));
    }
}
