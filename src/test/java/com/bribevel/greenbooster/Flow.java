package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

// Starts the app the way Android does and follows the intents it sends.
final class Flow {

    private Flow() {
    }

    /** Launches Vorood from the launcher, waits out its splash and starts the Main it asks for. */
    static Main launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.bribevel.greenbooster", Vorood.class.getName());
        Vorood vorood = Robolectric.buildActivity(Vorood.class, launcher).setup().get();
        idle(1700);
        return follow(vorood, Main.class);
    }

    /** Starts the activity that {@code from} last asked for, which must be of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        return controller.get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String status(Main main) {
        return ((TextView) main.findViewById(R.id.statusline)).getText().toString();
    }
}
