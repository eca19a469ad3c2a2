package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NazarTest {

    static Nazar open() {
        Main main = Flow.launch();
        main.findViewById(R.id.linform).performClick();
        return Flow.follow(main, Nazar.class);
    }

    static String send(Nazar nazar, String name, String subject, String mail, String message, String code) {
        int[] ids = {R.id.edt1, R.id.edt2, R.id.edt3, R.id.edt4, R.id.txtcp};
        String[] values = {name, subject, mail, message, code};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) nazar.findViewById(ids[i])).setText(values[i]);
        }
        nazar.findViewById(R.id.btnsend).performClick();
        return Flow.toast();
    }

    @Test
    public void messageIsSent() {
        final Nazar nazar = open();
        String code = Flow.text(nazar, R.id.txtrandom);
        send(nazar, "Sara", "Scan", "sara@mail.example", "It works well", code);
        Flow.await(() -> "با موفقیت ارسال شد".equals(Flow.toast()));
        assertEquals(true, nazar.isFinishing());
        assertEquals("sara@mail.example", StubServer.messages.get(0).get("mail"));
        assertEquals("It works well", StubServer.messages.get(0).get("txt"));
    }

    @Test
    public void eachCheckHasItsError() {
        Nazar nazar = open();
        String code = Flow.text(nazar, R.id.txtrandom);
        assertEquals("لطفاً تمام موارد را پر کنید", send(nazar, "Sara", "", "sara@mail.example", "It works well", code));
        assertEquals("لطفاً موارد را کامل و صحیح وارد کنید!", send(nazar, "Sara", "Scan", "sara.mail", "It works well", code));
        assertEquals("حروف تصادفی وارد شده غلط است", send(nazar, "Sara", "Scan", "sara@mail.example", "It works well", "wrong1"));
    }

    @Test
    public void failedSendFreesTheForm() {
        final Nazar nazar = open();
        Flow.dropReplies("/apk/anti/call.php");
        send(nazar, "Sara", "Scan", "sara@mail.example", "It works well", Flow.text(nazar, R.id.txtrandom));
        Flow.await(() -> "مشکلی در ارسال رخ داد".equals(Flow.toast()));
        assertTrue(nazar.findViewById(R.id.edt1).isEnabled());
        assertEquals(false, nazar.sending);
    }

    @Test
    public void offline() {
        Flow.offline();
        Nazar nazar = open();
        send(nazar, "Sara", "Scan", "sara@mail.example", "It works well", Flow.text(nazar, R.id.txtrandom));
        Flow.await(() -> "دسترسی به اینترنت وجود ندارد".equals(Flow.toast()));
    }
}
