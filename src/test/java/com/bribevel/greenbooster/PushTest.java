package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static Intent receive(JSONObject content) {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent(app, MyPushListener.class)
                .putExtra("content", content.toString()).putExtra("metadata", "{}");
        Robolectric.buildService(MyPushListener.class, message).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }

    static JSONObject message() throws Exception {
        return new JSONObject().put("titr", "New version").put("alarm", "Update now").put("desc", "Faster scans")
                .put("url", "http://greenbooster.example/apk/").put("image", new File("src/main/res/drawable/shield_green.png").toURI().toString());
    }

    @Test
    public void messageOpensAnnouncement() throws Exception {
        Intent open = receive(message());
        final Elan elan = Robolectric.buildActivity(Elan.class, open).setup().get();
        assertEquals("New version", Flow.text(elan, R.id.titr));
        assertEquals("Update now", Flow.text(elan, R.id.alarm));
        assertEquals("Faster scans", Flow.text(elan, R.id.desc));
        Flow.await(() -> ((ImageView) elan.findViewById(R.id.image)).getDrawable() != null);

        elan.findViewById(R.id.btnurl).performClick();
        Intent url = shadowOf(elan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("http://greenbooster.example/apk/", url.getDataString());
    }

    @Test
    public void messageMissingFieldOpensNothing() throws Exception {
        JSONObject content = message();
        content.remove("url");
        assertNull(receive(content));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> "Exception in parsing json".equals(log.msg)));
    }
}
