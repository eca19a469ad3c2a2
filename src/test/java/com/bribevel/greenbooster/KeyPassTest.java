/*
 * Tests KeyPass against the stub server: it shows the device's ANDROID_ID and copies it to the
 * clipboard. Refusal and lack of network are reported as toasts. start brings up the server and
 * sets the device id before the activity is created, because the id is on screen right after
 * setup.
 */
package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KeyPassTest {

    static KeyPass start() throws Exception {
        StubServer.start();
        Flow.device();
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(KeyPass.class, new Intent(app, KeyPass.class)).setup().get();
    }

    @Test
    public void activationServerRefuses() throws Exception {
        KeyPass keyPass = start();
        String id = Settings.Secure.getString(keyPass.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals(id, Flow.text(keyPass, R.id.uuid));
        keyPass.findViewById(R.id.btncop).performClick();
        ClipboardManager clipboard = (ClipboardManager) keyPass.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getText().toString());

        keyPass.findViewById(R.id.btngoo).performClick();
        Flow.await(() -> "دسترسی تان هنوز تایید نشده است".equals(Flow.toast()));
        // A refused activation leaves vije at 0, so getPremiumState still reports the free
        // version.
        assertEquals(0, (int) G.getPremiumState());
    }

    @Test
    public void offline() throws Exception {
        // The network is removed before the activity exists, so KeyPass never sees an active
        // connection.
        Flow.offline();
        KeyPass keyPass = start();
        keyPass.findViewById(R.id.btngoo).performClick();
        Flow.await(() -> "No connection.".equals(Flow.toast()));
    }
}
