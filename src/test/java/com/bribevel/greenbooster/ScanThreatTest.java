package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanThreatTest {

    @Test
    public void threatEndsInDanger() {
        Main main = Flow.scanThreat();
        assertEquals(1, (int) Main.getStatus());
        assertEquals(1, Main.getVirusCount());
        assertTrue(Main.isInVirusList("com.threat.flashlight"));
        assertEquals("1", Flow.text(main, R.id.dangeralarm));
        assertEquals("۱ تهدید کشف شد", Flow.text(main, R.id.txtinfo));
        assertEquals("۱ تهدید کشف شد!", Flow.dialogTitle());
    }
}
