package com.bribevel.greenbooster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches Vorood as the launcher does, follows it to Main and
 * prints what Main's status line shows. It is no test, and the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Main main = Flow.launch();
        System.out.println("Main: " + Flow.status(main));
    }
}
