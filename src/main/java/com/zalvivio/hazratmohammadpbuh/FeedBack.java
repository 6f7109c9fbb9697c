/*
 * Shows a feedback form whose labels, hints, button text and type choices all pass through
 * Reshape.doReshape. Pressing send first checks the network. With a network, it checks the email
 * address, then opens a wait dialog and runs SendFeedBack, which posts the form fields together
 * with the package, version and device values from G. The post runs on a background thread, and
 * onPostExecute, on the UI thread, closes the dialog, shows a success or failure toast and closes
 * the screen. Without a network, an alert offers to open the Wi-Fi settings or the wireless
 * settings.
 */
package com.zalvivio.hazratmohammadpbuh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class FeedBack extends Activity {
    private TextView feedBackLable, feedBackErrorLable;
    private EditText feedBackEmail, feedBackName, feedBackDescription;
    private Spinner feedBackType;
    private Button feedBackSend;
    private String[] feedBackTitlez;
    /**
     * The wait dialog is created when a send starts and dismissed in onPostExecute, so it exists
     * only while a post is running.
     */
    private ProgressDialog loadingDialog;

    public void onCreate(Bundle savedInstanceState) {
        // The title-bar feature has to be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        initializeUI();
    }

    private void initializeUI() {
        Resources resTemp = getResources();

        //lables
        feedBackLable = (TextView) findViewById(R.id.txtFeedBackHeader);
        feedBackLable.setText(Reshape.doReshape(resTemp.getString(R.string.optionmenuotherfeedback)));
        // One field is reused for each static label in turn. After this method it refers to the
        // description label.
        feedBackLable = (TextView) findViewById(R.id.txtFeedBackEmail);
        feedBackLable.setText(Reshape.doReshape(resTemp.getString(R.string.feedbackemail)));
        feedBackLable = (TextView) findViewById(R.id.txtFeedBackName);
        feedBackLable.setText(Reshape.doReshape(resTemp.getString(R.string.feedbackname)));
        feedBackLable = (TextView) findViewById(R.id.txtFeedBackType);
        feedBackLable.setText(Reshape.doReshape(resTemp.getString(R.string.feedbacktype)));
        feedBackLable = (TextView) findViewById(R.id.txtFeedBackDescription);
        feedBackLable.setText(Reshape.doReshape(resTemp.getString(R.string.feedbackdescription)));

        //controlz
        feedBackEmail = (EditText) findViewById(R.id.edtFeedBackEmail);
        // Only the email hint says mandatory, and only the email is validated before sending. The
        // name and description may be empty.
        feedBackEmail.setHint(Reshape.doReshape(resTemp.getString(R.string.feedbackmandatory)));
        feedBackName = (EditText) findViewById(R.id.edtFeedBackName);
        feedBackName.setHint(Reshape.doReshape(resTemp.getString(R.string.feedbackoptional)));
        feedBackDescription = (EditText) findViewById(R.id.edtFeedBackDescription);
        feedBackDescription.setHint(Reshape.doReshape(resTemp.getString(R.string.feedbackoptional)));
        feedBackSend = (Button) findViewById(R.id.btnFeedBackSend);
        feedBackSend.setText(Reshape.doReshape(resTemp.getString(R.string.feedbacksend)));

        //Spinner
        feedBackType = (Spinner) findViewById(R.id.spnFeedBackType);
        feedBackTitlez = resTemp.getStringArray(R.array.FeedBackTitle);
        // Each entry is reshaped in place in the same array the adapter then shows.
        for (int i = 0; i < feedBackTitlez.length; i++)
            feedBackTitlez[i] = Reshape.doReshape(feedBackTitlez[i]);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, feedBackTitlez);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        feedBackType.setAdapter(dataAdapter);

        // ClickListenerz
        feedBackSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The network check comes first, so an offline user sees the alert even when the
                // email address is invalid.
                if (Function.isNetworkAvailable(FeedBack.this)) {
                    // The error label is shown for an invalid address and hidden again after a
                    // valid one, so a retry clears an old error.
                    feedBackErrorLable = (TextView) findViewById(R.id.txtFeedBackEmailErrorMessage);
                    if (!Function.isValidEmail(feedBackEmail.getText().toString())) {
                        feedBackErrorLable.setVisibility(View.VISIBLE);
                        feedBackEmail.requestFocus();
                    } else {
                        feedBackErrorLable.setVisibility(View.GONE);
                        loadingDialog = Function.doPleaseWait(FeedBack.this, getResources().getString(R.string.pleasewait), ProgressDialog.STYLE_SPINNER, false);
                        // The dialog is assigned before the task starts, so onPostExecute always
                        // finds it to dismiss.
                        new SendFeedBack().execute(G.FEEDBACK_API);
                    }
                } else { // display error
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(FeedBack.this);
                    alertDialog.setTitle(Reshape.doReshape(getResources().getString(R.string.error)));
                    alertDialog.setMessage(Reshape.doReshape(getResources().getString(R.string.interneterror)));
                    // Positive opens the Wi-Fi settings and negative opens the wireless settings.
                    // If a settings screen cannot be started, the exception is ignored and nothing
                    // else happens.
                    alertDialog.setPositiveButton(Reshape.doReshape(getResources().getString(R.string.enablewifi)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(i);
                            } catch (Exception e) {
                            }
                        }
                    });
                    alertDialog.setNegativeButton(Reshape.doReshape(getResources().getString(R.string.enabledata)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                startActivity(i);
                            } catch (Exception e) {
                            }
                        }
                    });
                    alertDialog.setNeutralButton(Reshape.doReshape(getResources().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }


    /**
     * The URL is passed as the first execute argument. The Boolean result is true only for an HTTP
     * 200 reply.
     */
    public class SendFeedBack extends AsyncTask<String, Void, Boolean> {
        protected Boolean doInBackground(String... url) {
            boolean success = false;
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url[0]);
            // The initial capacity of 7 matches the seven form fields added below.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(7);

            nameValuePair.add(new BasicNameValuePair("e", feedBackEmail.getText().toString()));
            nameValuePair.add(new BasicNameValuePair("n", feedBackName.getText().toString()));
            // The spinner position is zero-based, so adding 1 sends "1" for the first entry.
            nameValuePair.add(new BasicNameValuePair("t", String.valueOf(feedBackType.getSelectedItemPosition() + 1)));
            nameValuePair.add(new BasicNameValuePair("d", feedBackDescription.getText().toString()));
            nameValuePair.add(new BasicNameValuePair("p", G.packageName));
            nameValuePair.add(new BasicNameValuePair("v", G.versionName));
            nameValuePair.add(new BasicNameValuePair("i", G.device_id));

            Log.v("FeedBack", nameValuePair.toString());

            try {
                // If the encoding is refused, the exception is ignored and the post is sent
                // without a body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
            // A protocol error or an I/O error leaves success false, which the UI reports as a
            // failure.
            try {
                // Success means that the server answered the post with status 200.
                success = httpClient.execute(httpPost).getStatusLine().getStatusCode() == HttpStatus.SC_OK;
            } catch (ClientProtocolException ignored) {
            } catch (IOException ignored) {
            } finally {
                // Shutting down in finally releases the client's connections after both a reply
                // and an error.
                httpClient.getConnectionManager().shutdown();
            }
            return success;
        }


        /**
         * The activity finishes after both outcomes. The toast is built from the application
         * context so that it can stay on screen after the activity closes.
         */
        protected void onPostExecute(Boolean success) {
            loadingDialog.dismiss();
            if (success) {
                Toast.makeText(getApplicationContext(), Reshape.doReshape(getResources().getString(R.string.feedbacksuccess)), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), Reshape.doReshape(getResources().getString(R.string.failed)), Toast.LENGTH_LONG).show();
            }
            FeedBack.this.finish();
        }
    }
}
