package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateNewerTest {

    @Test
    public void newerVersionOpensMarket() {
        final Main main = Flow.launch();
        StubServer.latestVersion = "10";
        main.findViewById(R.id.linupdate).performClick();
        Flow.await(() -> "نسخه جدید منتشر شده است".equals(Flow.toast()));
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.bribevel.greenbooster", market.getDataString());
    }
}
