/*
 * Checks the upgrade path for a free user. After one threat is found, tapping the danger alarm
 * shows a one-threat dialog with the count in Persian digits. Confirming the dialog opens Upgrade
 * and finishes Main.
 */
package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    @Test
    public void freeUserIsOfferedUpgrade() {
        Main main = Flow.scanThreat();

        main.findViewById(R.id.dangeralarm).performClick();
        assertEquals("۱ تهدید کشف شد!", Flow.dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.xyes).performClick();
        Flow.follow(main, Upgrade.class);
        assertTrue(main.isFinishing());
    }
}
