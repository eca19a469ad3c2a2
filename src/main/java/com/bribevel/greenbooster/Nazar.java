/*
 * Collects a feedback message (name, subject, email, text) and posts it as a form to a fixed
 * server script. The send click checks that all fields are filled and within length limits, that
 * the email matches the platform pattern, and that the user retyped the six-character code shown
 * on screen. When every check passes, the inputs are disabled and a SendTask starts. Its worker
 * first probes the server, then a separate thread posts the fields and stores the reply in
 * serverResponse. The reply is handled back on the UI thread: a reply of "true" clears the form
 * and finishes the activity, and anything else re-enables the inputs.
 */
package com.bribevel.greenbooster;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class Nazar extends Activity {

    /**
     * Each of these five inputs is disabled while a send is in progress, and SendTask's result
     * handlers on the UI thread enable them again.
     */
    private EditText nameInput;
    private EditText subjectInput;
    private EditText mailInput;
    private EditText messageInput;
    private EditText codeInput;
    private ProgressBar progressBar;

    public TextView randomCodeView;
    /**
     * These are snapshots of the field text, taken when the send button is clicked; the post
     * thread reads them instead of touching the views from a background thread.
     */
    public String senderMail;
    public String senderName;
    public String subject;
    public String messageText;
    /**
     * This is the code the user must retype. It is drawn once in onCreate and replaced after a
     * successful send.
     */
    public String randomCode;

    /**
     * This flag is read and written by the UI thread, the AsyncTask worker and the post thread, so
     * it is volatile to make a write on one thread visible to the others. It is a boxed Boolean
     * and is autoboxed on each assignment.
     */
    public volatile Boolean sending = false;
    /**
     * It stays null until a post finishes. A protocol or I/O failure sets it to "" so the UI
     * handler still runs and takes the failure branch.
     */
    public String serverResponse = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nazar);
        // The code is drawn before any view is looked up because it is displayed in randomCodeView
        // a few lines below.
        randomCode = generateRandomCode(6);

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#d35400"));
        }

        TextView titlerahkar = findViewById(R.id.titlerahkar);
        codeInput = findViewById(R.id.txtcp);

        titlerahkar.setTypeface(Main.iranFont);
        randomCodeView = findViewById(R.id.txtrandom);
        randomCodeView.setText("" + randomCode);
        randomCodeView.setShadowLayer(1.0f, 0.0f, 0.0f, Color.WHITE);
        randomCodeView.setShadowLayer(1.0f, 1.0f, 1.0f, Color.WHITE);
        nameInput = findViewById(R.id.edt1);
        subjectInput = findViewById(R.id.edt2);
        mailInput = findViewById(R.id.edt3);
        messageInput = findViewById(R.id.edt4);
        progressBar = findViewById(R.id.waitsend);
        Button send = findViewById(R.id.btnsend);
        ImageView gobackrahkar = findViewById(R.id.gobackrahkar);
        send.setTypeface(Main.iranFont);
        nameInput.setTypeface(Main.iranFont);
        subjectInput.setTypeface(Main.iranFont);
        mailInput.setTypeface(Main.actorFont);
        messageInput.setTypeface(Main.iranFont);
        randomCodeView.setTypeface(Main.actorFont);
        codeInput.setTypeface(Main.iranFont);
        nameInput.requestFocus();

        gobackrahkar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                senderName = nameInput.getText().toString();
                subject = subjectInput.getText().toString();
                senderMail = mailInput.getText().toString();
                messageText = messageInput.getText().toString();

                // An empty field gets its own message before any length is checked.
                if (!senderName.isEmpty() && !subject.isEmpty() && !senderMail.isEmpty() && !messageText.isEmpty()) {
                    // The allowed lengths are: name 2 to 99 characters, email 3 to 149 characters
                    // and matching the email pattern, subject 3 to 99, and message 3 to 999. For
                    // example, the subject "Hi" (length 2) fails and shows the incomplete-input
                    // error.
                    if (senderName.length() >= 2 && senderMail.length() > 2 && isValidEmail(senderMail) && subject.length() > 2 && messageText.length() > 2 && senderName.length() < 100 && senderMail.length() < 150 && subject.length() < 100 && messageText.length() < 1000) {
                        // the typed code has to match the random code shown on screen
                        if (codeInput.getText().toString().trim().length() > 3 && codeInput.getText().toString().trim().toLowerCase().equals(randomCode.toLowerCase())) {
                            // This branch runs only when the typed code, after trim and
                            // lowercasing, equals randomCode. Because generateRandomCode uses only
                            // lowercase letters and digits, typing " K2WT8A " is accepted for
                            // "k2wt8a".
                            Main.showToast("لطفا کمی صبر کنید", 2000, Nazar.this, Nazar.this);

                            progressBar.setVisibility(View.VISIBLE);

                            // The inputs are disabled so they cannot be edited while the post is
                            // in flight.
                            nameInput.setEnabled(false);
                            subjectInput.setEnabled(false);
                            mailInput.setEnabled(false);
                            messageInput.setEnabled(false);
                            codeInput.setEnabled(false);
                            progressBar.setVisibility(View.VISIBLE);

                            // The task is started through a main-looper Handler, so execute() runs
                            // on the UI thread in a later message rather than inside the click
                            // callback.
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    new SendTask().execute();
                                }
                            });

                        } else {
                            // A wrong code leaves the inputs enabled and does not change sending,
                            // so the user can simply retype the code.
                            Main.showErrorToast("حروف تصادفی وارد شده غلط است", 1700, Nazar.this, Nazar.this);
                        }
                    } else {
                        Main.showErrorToast("لطفاً موارد را کامل و صحیح وارد کنید!", 1600, Nazar.this, Nazar.this);
                        sending = false;
                    }

                } else {
                    Main.showErrorToast("لطفاً تمام موارد را پر کنید", 1600, Nazar.this, Nazar.this);
                    sending = false;
                }
            }
        });
    }

    /**
     * This returns true only when an active network exists and reports itself connected. SendTask
     * uses it to choose between its two error messages after a failed server probe.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * This does blocking network I/O, so it must run off the main thread, as it does inside
     * doInBackground. It returns true only when the base URL answers HTTP 200 within the 3-second
     * connect timeout. No network, any other status code, or a malformed URL or I/O error all give
     * false.
     */
    public boolean isServerReachable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://greenbooster.example/apk/").openConnection());
                urlc.setConnectTimeout(3000);
                urlc.connect();
                int responseCode = urlc.getResponseCode();
                urlc.disconnect();
                if (responseCode == 200) {
                    return true;
                } else {
                    return false;
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The input must match the platform email pattern as a whole, not merely contain an address.
     */
    boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Each of the len characters is drawn uniformly by java.util.Random from a 20-character
     * alphabet. For len 6 that gives 20^6 = 64,000,000 possible codes.
     */
    private static String generateRandomCode(int len) {
        String strValues = "23468wtypasfgkzxcbnm";
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder(len);
        for (int n = 0; n < len; n++) {
            sb.append(strValues.charAt(rnd.nextInt(strValues.length())));
        }
        return sb.toString();
    }

    /**
     * Only doInBackground does work, on the AsyncTask worker thread. It chooses one of three paths
     * (post, already sending, or probe failed) and returns null. Every UI change it makes goes
     * through runOnUiThread.
     */
    class SendTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (isServerReachable()) {
                // When the flag is already set, this branch only shows a wait toast. Otherwise it
                // sets the flag before starting the post thread.
                if (!sending) {
                    sending = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sending = true;
                        }
                    });
                    // The post runs on its own thread, so doInBackground returns right after
                    // start() and the AsyncTask completes before the server replies.
                    Thread sendThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sending = true;
                            HttpClient httpClient = new DefaultHttpClient();
                            HttpPost httpPost = new HttpPost("http://greenbooster.example/apk/anti/call.php");
                            try {
                                // The capacity of 2 is only an initial size hint; the list grows
                                // to hold the four pairs.
                                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                                nameValuePairs.add(new BasicNameValuePair("name", senderName));
                                nameValuePairs.add(new BasicNameValuePair("mail", senderMail));
                                nameValuePairs.add(new BasicNameValuePair("subject", subject));
                                nameValuePairs.add(new BasicNameValuePair("txt", messageText));
                                HttpEntity entity ;
								
								// The fields are form-encoded as UTF-8 so non-ASCII names and
								// messages reach the server intact.
								httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
								
								entity = httpClient.execute(httpPost).getEntity();
								InputStream inputStream = entity.getContent();
								// The whole reply body is read into a string for the comparison
								// done on the UI thread.
								serverResponse = Main.readStream(inputStream);
                            } catch (ClientProtocolException e) {
                                serverResponse = "";
                            } catch (IOException e) {
                                serverResponse = "";
                            }
                            // The connection manager is shut down after each post because a new
                            // client is created for every send.
                            httpClient.getConnectionManager().shutdown();
								// The UI runnable reads serverResponse again when it runs, not the
								// value seen at this check.
								if (serverResponse != null) {
									runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// the server answers "true" when the message was accepted
												if (serverResponse.toString().toLowerCase().trim().equals("true")) {
													// On success the progress bar is hidden, the inputs
													// are enabled and cleared, a new code is shown and
													// stored, and then the activity finishes.
													sending = false;
													progressBar.setVisibility(View.GONE);
													nameInput.setEnabled(true);
													subjectInput.setEnabled(true);
													mailInput.setEnabled(true);
													messageInput.setEnabled(true);
													codeInput.setEnabled(true);
													nameInput.setText("");
													subjectInput.setText("");
													mailInput.setText("");
													messageInput.setText("");
													codeInput.setText("");
													String newCode = "" + generateRandomCode(6);
													randomCodeView.setText(newCode);
													randomCode = newCode;
													Main.showToast("با موفقیت ارسال شد", 2000, Nazar.this, Nazar.this);
													finish();

												} else {
													// This branch also handles the "" that the catch
													// blocks store, so a network failure during the post
													// ends here.
													sending = false;
													nameInput.setEnabled(true);
													subjectInput.setEnabled(true);
													mailInput.setEnabled(true);
													messageInput.setEnabled(true);
													codeInput.setEnabled(true);
													progressBar.setVisibility(View.GONE);
													Main.showErrorToast("مشکلی در ارسال رخ داد", 2000, Nazar.this, Nazar.this);
												}
											}
										});
								}
                        }
                    });
                    sendThread.start();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Main.showErrorToast("کمی منتظر باشید",1000,Nazar.this,Nazar.this);
                        }
                    });

                }
            } else {
                // The probe failed. isOnline decides which message appears: no connection at all,
                // or a connection that could not reach the server. Both paths re-enable the inputs
                // and hide the progress bar.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isOnline()) {
                            Main.showErrorToast("دسترسی به اینترنت وجود ندارد", 1800, Nazar.this, Nazar.this);
                            nameInput.setEnabled(true);
                            subjectInput.setEnabled(true);
                            mailInput.setEnabled(true);
                            messageInput.setEnabled(true);
                            codeInput.setEnabled(true);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            Main.showErrorToast("دسترسی اینترنت ضعیف و کند است", 1800, Nazar.this, Nazar.this);
                            nameInput.setEnabled(true);
                            subjectInput.setEnabled(true);
                            mailInput.setEnabled(true);
                            messageInput.setEnabled(true);
                            codeInput.setEnabled(true);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
            return null;
        }

    }
}
