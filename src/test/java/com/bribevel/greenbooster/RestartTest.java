package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestartTest {

    @Test
    public void dangerStateIsKept() {
        Main main = Flow.scanThreat();
        main.finish();

        Main again = Flow.launch();
        assertEquals(Flow.DANGER, Flow.status(again));
        assertEquals("1", Flow.text(again, R.id.dangeralarm));
        assertEquals("۱ تهدید کشف شد", Flow.text(again, R.id.txtinfo));
    }
}
