package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemppTest {

    static ActivityManager.RunningAppProcessInfo process(String name) {
        return new ActivityManager.RunningAppProcessInfo(name, 1, new String[]{name});
    }

    static ShadowActivityManager running(String... names) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo[] infos = new ActivityManager.RunningAppProcessInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            infos[i] = process(names[i]);
        }
        shadowOf(am).setProcesses(Arrays.asList(infos));
        return shadowOf(am);
    }

    static tempp open() {
        Main main = Flow.launch();
        main.findViewById(R.id.tool3).performClick();
        return Flow.follow(main, tempp.class);
    }

    @Test
    public void listsAndRefreshesRunningApps() {
        running("com.other.app", "com.bribevel.greenbooster");
        tempp screen = open();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("همینک 2 برنامه در حال اجرا است.", Flow.toast());

        running("com.bribevel.greenbooster");
        screen.findViewById(R.id.btn_refresh).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("همینک 1 برنامه در حال اجرا است.", Flow.toast());
    }

    @Test
    public void freeUserIsOfferedUpgrade() {
        tempp screen = open();
        screen.findViewById(R.id.btn_kill).performClick();
        assertEquals("پاکسازی حافظه", Flow.dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.xyes).performClick();
        Flow.follow(screen, Upgrade.class);
    }

    @Test
    public void premiumUserKillsOtherApps() {
        Flow.install("com.other.app");
        final ShadowActivityManager am = running("com.other.app", "com.bribevel.greenbooster");
        Flow.premium();
        tempp screen = open();
        screen.findViewById(R.id.btn_kill).performClick();
        Flow.await(() -> ShadowToast.shownToastCount() >= 3);
        assertEquals("com.other.app", am.getBackgroundPackage());
        boolean counted = false;
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            counted |= ((TextView) toast.getView().findViewById(R.id.tprocesstxt)).getText().toString().endsWith(" برنامه متوقف شد");
        }
        assertTrue(counted);
    }
}
