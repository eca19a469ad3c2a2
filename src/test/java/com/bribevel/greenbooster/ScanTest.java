package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void cleanDeviceEndsSafe() {
        final Main main = Flow.launch();
        main.findViewById(R.id.shield).performClick();
        Flow.await(() -> Flow.SAFE.equals(Flow.status(main)));
        assertEquals(2, (int) Main.getStatus());
        assertEquals(0, Main.getVirusCount());
        assertEquals(Flow.SAFE, Flow.dialogTitle());
    }
}
