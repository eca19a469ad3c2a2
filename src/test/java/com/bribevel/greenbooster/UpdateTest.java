package com.bribevel.greenbooster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void sameVersionIsUpToDate() {
        final Main main = Flow.launch();
        main.findViewById(R.id.linupdate).performClick();
        Flow.await(() -> "آنتی ویروس شما به روز است".equals(Flow.status(main)));
    }
}
