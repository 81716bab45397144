/*
 * Background task that fetches the device's public IP address as plain text from a web service and
 * reports it to a Logger listener with the request code. The listener hears of the start in
 * onPreExecute and of the result through notifyResult, where success means non-empty text came
 * back. Unlike CoinPriceTask, this task calls the listener with no null check, so a null listener
 * throws.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.os.AsyncTask;

import org.jsoup.Jsoup;

import com.lanrero.callback.Logger;

public class IpAddressTask extends AsyncTask<String, Void, Void> {

    private int requestCode = 254;
    private String ipAddress = "";
    private Logger listener = null;
    private boolean success = false;

    public IpAddressTask (Logger listener, int requestCode) {

        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    protected Void doInBackground (String... params) {

        try {

            String urlString = "http://wtfismyip.com/text";
            // get() parses the reply as an HTML document, and text() returns its visible text
            // without markup.
            ipAddress =  Jsoup.connect(urlString)
                    .timeout(5*1000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get()
                    .text();
        }
        catch ( Exception exception) {

            Utils.logException (exception);
            // On failure the value is emptied, so success is false.
            ipAddress = "";
        }

        if (ipAddress.length () > 0) {

            success = true;
        }
        else {

            success = false;
        }

        return null;
    }

    @Override
    protected void onCancelled () {

        super.onCancelled();
    }

    @Override
    protected void onPostExecute (Void result) {

        notifyResult (result);
    }

    protected void notifyResult (Void result) {

        listener.onRequestResult (success, ipAddress, "", requestCode);

        super.onPostExecute (result);
    }

    @Override
    protected void onPreExecute () {

        listener.onRequestStarted (requestCode);

        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate (Void... values) {

        updateProgress (values);
    }

    protected void updateProgress (Void... values) {

        super.onProgressUpdate(values);
    }
}
