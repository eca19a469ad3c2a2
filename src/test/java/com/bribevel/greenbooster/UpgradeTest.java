package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void payButtonOpensPaymentPageForThisUser() {
        Main main = Flow.launch();
        for (int id : new int[]{R.id.linupgrade, R.id.tool2, R.id.shopimg}) {
            main.findViewById(id).performClick();
            assertEquals(Upgrade.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.startActivity(new Intent(main, Upgrade.class));
        Upgrade upgrade = Flow.follow(main, Upgrade.class);
        assertEquals("حذف تهدیدهای کشف شده از دستگاه", Flow.text(upgrade, R.id.it2));

        upgrade.findViewById(R.id.nazarpage).performClick();
        Intent pay = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("https://greenbooster.example/p/?user=" + G.getUserHash(), pay.getDataString());
    }

    @Test
    public void premiumUserIsSentToMain() {
        Flow.premium();
        Upgrade upgrade = Robolectric.buildActivity(Upgrade.class).setup().get();
        assertTrue(upgrade.isFinishing());
        assertEquals(Main.class.getName(), shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
        assertEquals("آنتی ویروس شما طلایی است", Flow.toast());
    }
}
