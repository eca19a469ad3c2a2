/*
 * Shows the upgrade screen, unless G.getPremiumState() returns 1, in which case it starts Main,
 * shows a toast and finishes. Otherwise it applies fonts, shadows and selection to a fixed set of
 * text views, keeps the screen on, colours the status bar, and wires three controls: a back icon,
 * the system back button and a payment row. The back icon and system back both start Main and
 * finish. The payment row opens a URL built from G.getUserHash(). The static getVirusCount reads
 * Vorood.database, so it can only run after Vorood has opened that database.
 */
package com.bribevel.greenbooster;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Upgrade extends Activity {

    boolean rescanNeeded = false;
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade);
        // The value 1 from G.getPremiumState() sends the user back to Main instead of showing this
        // screen.
        if(G.getPremiumState() == 1){
            startActivity(new Intent(Upgrade.this, Main.class));
            Main.showToast("آنتی ویروس شما طلایی است", 1300, Upgrade.this, Upgrade.this);
            finish();
        }

        TextView u3 = findViewById(R.id.txtu3);
        TextView u4 = findViewById(R.id.txtu4);
        TextView txtrahkar = findViewById(R.id.titlerahkar);

        TextView g1 = findViewById(R.id.awe1);
        TextView g2 = findViewById(R.id.awe2);
        TextView g3 = findViewById(R.id.awe3);
        TextView g4 = findViewById(R.id.awe4);
        TextView g5 = findViewById(R.id.awe5);
        TextView g6 = findViewById(R.id.awe6);
        TextView g7 = findViewById(R.id.awe7);
        TextView g8 = findViewById(R.id.awe8);
        TextView g9 = findViewById(R.id.awe9);
        TextView g10 = findViewById(R.id.awe10);
        TextView g11 = findViewById(R.id.awe11);
        TextView g1100 = findViewById(R.id.awe1100);
        TextView g1200 = findViewById(R.id.awe1200);
        TextView g12 = findViewById(R.id.awe12);
        TextView g13 = findViewById(R.id.awe13);
        TextView g14 = findViewById(R.id.awe14);
        TextView g15 = findViewById(R.id.awe15);
        TextView g16 = findViewById(R.id.awe16);
        TextView g17 = findViewById(R.id.awe17);
        TextView g18 = findViewById(R.id.awe18);
        TextView g19 = findViewById(R.id.awe19);
        TextView g20 = findViewById(R.id.awe20);

        TextView it1 = findViewById(R.id.it1);
        TextView it2 = findViewById(R.id.it2);
        TextView it3 = findViewById(R.id.it3);
        TextView it4 = findViewById(R.id.it4);
        TextView it5 = findViewById(R.id.it5);
        TextView it6 = findViewById(R.id.it6);
        TextView it600 = findViewById(R.id.it600);
        TextView it7 = findViewById(R.id.it7);
        TextView it8 = findViewById(R.id.it8);
        TextView it9 = findViewById(R.id.it9);
        TextView it10 = findViewById(R.id.it10);
        TextView txthowto = findViewById(R.id.txthowto);
        TextView txthowto2 = findViewById(R.id.txthowto2);
        txthowto2.setTypeface(G.font);
        // This flag keeps the display awake only while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        txthowto.setTypeface(G.font);
        txthowto.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);
        // The icon font is applied to every awe-prefixed label.
        g1.setTypeface(Main.iconFont);
        g2.setTypeface(Main.iconFont);
        g3.setTypeface(Main.iconFont);
        g4.setTypeface(Main.iconFont);
        g5.setTypeface(Main.iconFont);
        g6.setTypeface(Main.iconFont);
        g7.setTypeface(Main.iconFont);
        g8.setTypeface(Main.iconFont);
        g9.setTypeface(Main.iconFont);
        g10.setTypeface(Main.iconFont);
        g11.setTypeface(Main.iconFont);
        g1100.setTypeface(Main.iconFont);
        g1200.setTypeface(Main.iconFont);
        g12.setTypeface(Main.iconFont);
        g13.setTypeface(Main.iconFont);
        g14.setTypeface(Main.iconFont);
        g15.setTypeface(Main.iconFont);
        g16.setTypeface(Main.iconFont);
        g17.setTypeface(Main.iconFont);
        g18.setTypeface(Main.iconFont);
        g19.setTypeface(Main.iconFont);
        g20.setTypeface(Main.iconFont);

        u3.setTypeface(Main.titrFont);
        u4.setTypeface(Main.titrFont);
        it1.setTypeface(Main.titrFont);
        it2.setTypeface(Main.titrFont);
        it3.setTypeface(Main.titrFont);
        it4.setTypeface(Main.titrFont);
        it5.setTypeface(Main.titrFont);
        it6.setTypeface(Main.titrFont);
        it600.setTypeface(Main.titrFont);
        it7.setTypeface(Main.titrFont);
        it8.setTypeface(Main.titrFont);
        it9.setTypeface(Main.titrFont);
        it10.setTypeface(Main.titrFont);
        // setSelected(true) lets a TextView that the layout sets to marquee scroll its text. it1
        // is the only item label left unselected.
        it2.setSelected(true);
        it3.setSelected(true);
        it4.setSelected(true);
        it5.setSelected(true);
        it6.setSelected(true);
        it600.setSelected(true);
        it7.setSelected(true);
        it8.setSelected(true);
        it9.setSelected(true);
        it10.setSelected(true);
        txtrahkar.setTypeface(Main.iranFont);
        u3.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);
        u4.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);
        txtrahkar.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);

        ImageView back = findViewById(R.id.gobackrahkar);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Upgrade.this, Main.class);
                startActivity(intent);
                finish();
            }
        });

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#C14A00"));
        }

        LinearLayout nazarpage = findViewById(R.id.nazarpage);
        nazarpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.showToast("در حال انتقال به درگاه...", 3000, Upgrade.this, Upgrade.this);
                // The user hash is appended to the query string as is, with no URL encoding
                // applied here.
                G.openUrl("https://greenbooster.example/p/?user=" + G.getUserHash(), Upgrade.this);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * super.onBackPressed already finishes this activity by default. Main is then started
     * explicitly, so system back lands on Main.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(Upgrade.this, Main.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The count comes from loading every row of the virus table with SELECT * and taking
     * Cursor.getCount. For example, a table with 120 rows returns 120, and an empty table returns
     * 0. The cursor is closed before returning, and Vorood.database must already be open.
     */
    public static int getVirusCount() {
        Cursor cursor = Vorood.database.rawQuery("SELECT * FROM virus",
                null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

}
