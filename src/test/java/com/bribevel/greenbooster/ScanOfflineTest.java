package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanOfflineTest {

    @Test
    public void noInternet() {
        Flow.offline();
        final Main main = Flow.launch();
        main.findViewById(R.id.lin1).performClick();
        Flow.await(() -> "دسترسی به اینترنت وجود ندارد".equals(Flow.status(main)));
        assertEquals(0, (int) Main.getStatus());
    }

    @Test
    public void failedUploadIsNoSafeDeviceAndCanBeRetried() throws Exception {
        final Main main = Flow.launch();
        Flow.dropReplies("/apk/antivirus/post.php");
        main.findViewById(R.id.search).performClick();
        Flow.await(() -> "دسترسی به اینترنت ضعیف و کند است".equals(Flow.status(main)), 90);
        assertEquals(0, (int) Main.getStatus());

        Flow.restoreReplies();
        main.findViewById(R.id.search).performClick();
        Flow.await(() -> Flow.SAFE.equals(Flow.status(main)));
        assertEquals(2, (int) Main.getStatus());
    }
}
