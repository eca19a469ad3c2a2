/*
 * Runs a one-screen activation step: it shows the device's ANDROID_ID, lets the user copy it, and
 * on request posts it to an activation server. The request runs on a worker thread after a short
 * delay. It first checks reachability with isOnline, then reads the reply with readStream and
 * passes it to handleResponse. handleResponse switches back to the UI thread and, when the reply
 * contains "1" but no "0", saves a flag in G.prefs, opens Main and closes this screen.
 */
package com.bribevel.greenbooster;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class KeyPass extends  Activity {
    /**
     * Set in onCreate from an asset font; it is static, so other classes can read it only after
     * this activity has been created.
     */
    public static Typeface fontTypeface;
    public static Context appContext;


    Animation fadeAnimation;




    /**
     * Holds the text of the last server reply, written on the worker thread just before
     * handleResponse is called.
     */
    public String response = null;

    /**
     * Reads the stream to its end and adds "\n" after every line, so a reply of "1" comes back as
     * "1\n". On an IOException it returns the text read so far, and the stream is closed in every
     * case.
     */
    public String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ( ( line = reader.readLine() ) != null ) {
                builder.append( line + "\n" );
            }
        }
        catch ( IOException e ) { e.printStackTrace(); }
        finally {
            try {
                in.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }
    /**
     * Returns true only when a network is reported connected and a request to the probe URL
     * answers with HTTP 200; any other code, a timeout or an I/O error gives false. It does
     * network I/O, so it has to run off the main thread, as it does in the click handler.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://connectivity.example/").openConnection());
                // Only the connect step is bounded, to 3000 ms.
                urlc.setConnectTimeout(3000);
                urlc.connect();
                int responseCode = urlc.getResponseCode();
                urlc.disconnect();
                if (responseCode == 200) {
                    return true;
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;

    }
    private String androidId;
    public String getAndroidId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }






    private static final String ALPHABET = "0123456789qwertyuiopasdfghjklzxcvbnm";

    /**
     * Draws each character uniformly from the 36 characters of ALPHABET, so a length of 7 makes 7
     * independent draws from 36 choices.
     */
    private static String randomString(int length) {
        Random rand = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(rand.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keypass);




        final TextView uuid = findViewById(R.id.uuid);
        uuid.setText(UUID.randomUUID().toString());
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // An ID shorter than two characters is replaced by a random 7-character string.
        if(androidId.length() < 2){
            androidId = randomString(7);
        }
        // The view ends up showing the ANDROID_ID read by getAndroidId, and deviceId below takes
        // this text for the request.
        uuid.setText(getAndroidId(this));

        fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/iranfa.ttf");

        TextView txtto = findViewById(R.id.txtto);
        TextView txttitle = findViewById(R.id.titlerahkar);
        final Button btncop = findViewById(R.id.btncop);
        Button btngoo = findViewById(R.id.btngoo);

        btncop.setTypeface(fontTypeface);
        btngoo.setTypeface(fontTypeface);
        final String deviceId = uuid.getText().toString();

        btngoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "کمی صبر کنید", Toast.LENGTH_LONG).show();

                // This Handler is bound to the main thread's looper, so run fires there after 1000
                // ms. The network work is then moved to a new Thread because Android forbids
                // network calls on the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        new Thread(new Runnable() {
                            public void run() {

                                if (isOnline()) {
                                    HttpClient client = new DefaultHttpClient();
                                    HttpPost request = new HttpPost("http://activation.example/apk/antivirus/cust.php");

                                    try {
                                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                                        // The device id is sent as the single form field "pack",
                                        // URL-encoded as UTF-8.
                                        nameValuePairs.add(new BasicNameValuePair("pack", deviceId));
                                        request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                                        HttpResponse response = client.execute(request);
                                        InputStream in = response.getEntity().getContent();
                                        KeyPass.this.response = readStream(in);

                                        Log.i("KeyPass", KeyPass.this.response + "");
                                        // Called on the worker thread; handleResponse posts to the
                                        // UI thread before it touches any views.
                                        handleResponse(KeyPass.this.response);
                                    } catch (ClientProtocolException e) {
                                    } catch (IOException e) {
                                    }
                                } else {
                                    // Toasts must be shown from the UI thread, hence the post.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(KeyPass.this, "No connection.", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }


                            }
                        }).start();

                    }

                }, 1000);

            }
        });



        btncop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the id view shows at the moment of the click.
                clipboard.setText(uuid.getText());
            }
        });

        txtto.setTypeface(fontTypeface);
        txttitle.setTypeface(fontTypeface);


        // Stored statically so code outside this activity can reach an application Context.
        appContext = getApplicationContext();

        fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade);


    }

    /**
     * The empty override means the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Checks the trimmed, lowercased reply for digits. A reply containing "0" shows the
     * not-approved toast; otherwise a reply containing "1" activates. Because the "0" test comes
     * first, a reply of "10" counts as not approved, and a reply with neither digit, including an
     * empty one, does nothing.
     */
    public void handleResponse(final String resp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if (resp.toString().toLowerCase().trim().contains("0")) {
                    Toast.makeText(KeyPass.this, "دسترسی تان هنوز تایید نشده است", Toast.LENGTH_SHORT).show();
                } else if (resp.toString().trim().toLowerCase().contains("1")) {


                    Toast.makeText(KeyPass.this, "نرم افزار فعال شد", Toast.LENGTH_SHORT).show();


                    SharedPreferences.Editor editor = G.prefs.edit();
                    editor.putInt("vije", 1);
                    // commit writes synchronously, so the flag is stored before Main starts.
                    editor.commit();
                    Intent i = new Intent(KeyPass.this, Main.class);
                    KeyPass.this.startActivity(i);
                    KeyPass.this.overridePendingTransition(R.anim.fade, R.anim.fade2);
                    // Removes this screen from the back stack once Main has been started with the
                    // fade transitions.
                    finish();
                }

            }
        });
    }


}
