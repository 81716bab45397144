/*
 * Background task that loads the app's own store page, scrapes one text value from it and reports
 * it to a Logger listener with the request code. The value is found through a fixed chain of CSS
 * classes and child positions, so a change in the page's markup makes the chain throw. A failure
 * sets the value to "1.0", so a failed scrape is still reported as success with that value.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.os.AsyncTask;

import org.jsoup.Jsoup;

import com.lanrero.callback.Logger;

public class PlayStorePriceTask extends AsyncTask<String, Void, Void> {

    private int requestCode = 254;
    private String price = "";
    private Logger listener = null;
    private boolean success = false;

    public PlayStorePriceTask (Logger listener, int requestCode) {

        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    protected Void doInBackground (String... params) {

        try {

            String url = "https://play.google.com/store/apps/details?id=com.lanrero.ClaimFreeDashcoin";
            price =  Jsoup.connect(url)
                    .timeout(3*1000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get()
                    .select("div[class=hAyfc]").get(3)
                    .select("span[class=htlgb]").first().child(0).child(0)
                    .ownText();
        }
        catch ( Exception exception) {

            Utils.logException (exception);
            price = "1.0";
        }

        if (price.length () > 0) {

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

        listener.onRequestResult (success, price, "", requestCode);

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

    public  void start (String pass) {

        // The pass argument is ignored.
        execute ("");
    }
}
