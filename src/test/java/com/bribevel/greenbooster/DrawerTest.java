/*
 * Robolectric tests of Main's right-side drawer and its entries: toggling the drawer, support
 * contact, sharing the app's own APK, the rate dialogs and exiting. Each test starts the app
 * through Flow.launch, clicks views by id and checks the intents, toasts and dialogs that follow.
 * drawerOpen advances time and redraws so the slide can finish before the drawer's state is read.
 */
package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    static boolean drawerOpen(Main main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // the slide runs as the drawer is drawn, frame after frame
        for (int frame = 0; frame < 20; frame++) {
            Flow.idle(50);
            main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        }
        // Gravity.RIGHT because this drawer opens from the right edge.
        return drawer.isDrawerOpen(Gravity.RIGHT);
    }

    static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void menuKeyIconsAndBackToggleDrawer() {
        Main main = Flow.launch();
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(drawerOpen(main));
        main.onBackPressed();
        assertFalse(drawerOpen(main));
        // Each of these four views toggles the drawer: the first click opens it and the second
        // closes it.
        for (int id : new int[]{R.id.limenu, R.id.gobackrahkar, R.id.imm1, R.id.linindex}) {
            main.findViewById(id).performClick();
            assertTrue(drawerOpen(main));
            main.findViewById(id).performClick();
            assertFalse(drawerOpen(main));
        }
    }

    @Test
    public void supportByMailAndTelegram() {
        Main main = Flow.launch();
        main.findViewById(R.id.linmail).performClick();
        assertEquals("support@mail.example", Flow.toast());
        main.findViewById(R.id.lintelegram).performClick();
        assertEquals("لطفا نرم افزار را ارتقا دهید", Flow.toast());

        Flow.premium();
        main.findViewById(R.id.lintelegram).performClick();
        assertEquals("tg://resolve?domain=examplesupport", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareOffersApk() {
        Main main = Flow.launch();
        main.findViewById(R.id.linshare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri apk = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is the installed APK file itself, found at the application's
        // publicSourceDir.
        assertEquals(main.getApplicationInfo().publicSourceDir, apk.getPath());
    }

    @Test
    public void rateLeadsToMarketOrFeedback() {
        Main main = Flow.launch();
        main.findViewById(R.id.linstar).performClick();
        // Answering j_yes and then x_2 opens the store page; the second round answers j_no and
        // then x_2 and leads to Nazar instead.
        click(R.id.j_yes);
        click(R.id.x_2);
        assertEquals("market://details?id=com.bribevel.greenbooster", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.linstar).performClick();
        click(R.id.j_no);
        click(R.id.x_2);
        Flow.follow(main, Nazar.class);
    }

    @Test
    public void backAndExitAskToRateThenClose() {
        Main main = Flow.launch();
        main.findViewById(R.id.linexit).performClick();
        // The exit entry's dialog is answered with r_no. Back then brings the question up again,
        // and r_yes finishes Main within 300 ms of looper time.
        click(R.id.r_no);
        main.onBackPressed();
        click(R.id.r_yes);
        Flow.idle(300);
        assertTrue(main.isFinishing());
    }
}
