/*
 * Checks that the first launch sends Main to Intro, and that Intro's start button saves seen=1 and
 * finishes it. A second launch must then start nothing.
 */
package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void introShowsOnceOnFirstRun() {
        Main main = Flow.launch();
        Intro intro = Flow.follow(main, Intro.class);
        intro.findViewById(R.id.btnstart).performClick();
        assertTrue(intro.isFinishing());
        assertEquals(1, main.getSharedPreferences("MyPrefsFile", 0).getInt("seen", 0));

        // Flow.launch resets only static fields, not preferences, so this second Main reads seen=1
        // and starts no activity.
        Main again = Flow.launch();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
