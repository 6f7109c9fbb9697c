/*
 * Runs a one-time version check per instance, started from connectivity broadcasts. The
 * constructor registers the receiver right away, and each broadcast checks the network. The first
 * broadcast that finds it up sets asked and launches CheckUpdate, whose background request posts
 * the package and version name. Its result, delivered back on the main thread, decides whether the
 * dialog appears. The owner must call unRegisterReceiver on the same instance before the context
 * goes away.
 */
package com.zalvivio.hazratmohammadpbuh;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Listens for connectivity changes on the given context. The first time the network is up it
 * asks G.UPDATE_API for the newest version of this package, and offers the store page when that
 * is another version than the installed one.
 */
public class Update {
    private final Context context;
    /**
     * Set before the task starts and never cleared, so later broadcasts, even after the network
     * drops and returns, start no second request.
     */
    private boolean asked = false;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context c, Intent intent) {
            if (!asked && Function.isNetworkAvailable(context)) {
                asked = true;
                new CheckUpdate().execute(G.UPDATE_API);
            }
        }
    };

    public Update(Context context) {
        this.context = context;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegisterReceiver() {
        context.unregisterReceiver(receiver);
    }

    /**
     * Returns the version the server names, or null when the request fails.
     */
    private class CheckUpdate extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... url) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url[0]);
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("p", G.packageName));
            nameValuePair.add(new BasicNameValuePair("v", G.versionName));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
                HttpResponse response = httpClient.execute(httpPost);
                // Only a 200 answer counts; any other status, or any exception while posting,
                // makes the result null.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                    return EntityUtils.toString(response.getEntity()).trim();
            } catch (Exception ignored) {
            } finally {
                // Shutting down in finally releases the client's connections on every path,
                // including the early return.
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        protected void onPostExecute(String version) {
            // Equality, not ordering, decides: with "1.2" installed, a server answer of "1.3" or
            // "1.1" shows the dialog, while "1.2" or an empty answer shows nothing.
            if (version == null || version.length() == 0 || version.equals(G.versionName))
                return;
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(Reshape.doReshape(context.getString(R.string.updatetitle)));
            dialog.setMessage(Reshape.doReshape(context.getString(R.string.updatemessage)));
            dialog.setPositiveButton(Reshape.doReshape(context.getString(R.string.updatedownload)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cafebazaar.ir/app/" + G.packageName)));
                }
            });
            // A null listener makes Cancel only close the dialog.
            dialog.setNegativeButton(Reshape.doReshape(context.getString(R.string.cancel)), null);
            dialog.show();
        }
    }
}
