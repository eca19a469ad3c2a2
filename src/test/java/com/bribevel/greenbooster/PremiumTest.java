package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Test
    public void billingServerDecides() {
        final Main main = Flow.launch();
        Flow.await(() -> main.premiumReady);
        assertEquals(0, (int) G.getPremiumState());
        assertEquals("ارتقا", Flow.text(main, R.id.icl2));

        StubServer.markPaid(G.getUserHash());
        final Main paid = Flow.launch();
        Flow.await(() -> paid.premiumDone);
        assertEquals(1, (int) G.getPremiumState());
        assertEquals("راهنما", Flow.text(paid, R.id.icl2));
    }
}
