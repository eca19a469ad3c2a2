package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensDatabaseAndGoesToIdleMain() {
        Main main = Flow.launch();
        assertNotNull(Vorood.database);
        assertEquals(9, Vorood.database.getVersion());
        assertTrue(Vorood.database.getPath().endsWith("database"));
        assertEquals("برای اسکن دستگاه روی جستجو کلیک کنید", Flow.status(main));
    }

    @Test
    public void timersEndWithMain() {
        Main main = Flow.launch();
        Flow.destroy(main);
        Flow.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getName().equals("java.util.TimerThread")));
    }
}
