/*
 * Checks that Help opens from two views in Main and two in Kill, and that Help's back control
 * finishes it.
 */
package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Checks only the class of the started intent; no Help activity is created here.
     */
    static void opensHelp(Activity from, int id) {
        from.findViewById(id).performClick();
        assertEquals(Help.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpOpensFromDrawerKillAndPremiumButton() {
        Flow.premium();
        Main main = Flow.launch();
        opensHelp(main, R.id.linhelp);
        opensHelp(main, R.id.tool2);

        // Main starts Kill by hand, and Flow.follow then builds Kill from the intent Main just
        // recorded.
        main.startActivity(new Intent(main, Kill.class));
        Kill kill = Flow.follow(main, Kill.class);
        opensHelp(kill, R.id.rahnama);
        opensHelp(kill, R.id.imggohelp);

        // Help is reached the same way, so its controller is held by Flow and the back click can
        // be checked on a live activity.
        main.startActivity(new Intent(main, Help.class));
        Help help = Flow.follow(main, Help.class);
        help.findViewById(R.id.gobackrahkar).performClick();
        assertTrue(help.isFinishing());
    }
}
