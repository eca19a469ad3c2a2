/*
 * Shows an announcement whose title, alarm text, description, image address and link all arrive as
 * intent extras. The image is downloaded on a background thread and handed to the view on the UI
 * thread. The button opens the link through G.openUrl with this activity as the starter.
 */
package com.bribevel.greenbooster;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

// the announcement that MyPushListener opens
public class Elan extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elan);
        final String url = getIntent().getStringExtra("url");
        final String image = getIntent().getStringExtra("image");
        ((TextView) findViewById(R.id.titr)).setText(getIntent().getStringExtra("titr"));
        ((TextView) findViewById(R.id.alarm)).setText(getIntent().getStringExtra("alarm"));
        ((TextView) findViewById(R.id.desc)).setText(getIntent().getStringExtra("desc"));
        final ImageView imageView = findViewById(R.id.image);
        // A network read on the main thread would be refused, so the download runs here, and only
        // the bitmap hand-off goes through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(image).openStream()) {
                    // decodeStream returns null for data it can't decode, and the view is then set
                    // with no image.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // A failed download is only logged; the screen stays open without a picture.
                    Log.e("Elan", "image not loaded", e);
                }
            }
        }).start();
        findViewById(R.id.btnurl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.openUrl(url, Elan.this);
            }
        });
    }
}
