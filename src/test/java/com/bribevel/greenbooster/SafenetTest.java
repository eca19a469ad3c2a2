package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafenetTest {

    static String networkState() {
        Main main = Flow.launch();
        main.findViewById(R.id.tool1).performClick();
        return Flow.text(Flow.follow(main, safenet.class), R.id.txtnet);
    }

    @Test
    public void showsConnection() {
        assertEquals("دستگاه شما از طریق اینترنت همراه متصل است", networkState());
    }

    @Test
    public void showsNoConnection() {
        Flow.offline();
        assertEquals("دستگاه شما به اینترنت متصل نیست", networkState());
    }
}
