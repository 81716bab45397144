/*
 * Background task that downloads a ticker list from a public market-data API and reports a DASH
 * price in USD, as a string, to a Logger listener. onPreExecute signals the start with the request
 * code, and doInBackground fetches and parses the list. onPostExecute then passes success and
 * price back through notifyResult on the UI thread. A null listener is allowed, and then nothing
 * is reported.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.jsoup.Jsoup;

import com.lanrero.callback.Logger;

public class CoinPriceTask extends AsyncTask<String, Void, Void> {

    private int requestCode = 254;
    private String price = "0";
    private Logger listener = null;
    private boolean success = false;

    public CoinPriceTask(Logger listener, int requestCode) {

        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    protected Void doInBackground(String... params) {

        try {

            String url = "https://api.coinmarketcap.com/v1/ticker/?limit=20";
            // Jsoup parses the reply as HTML, so body().text() gives back the raw JSON text;
            // ignoreContentType keeps a non-HTML reply from being rejected.
            String body = Jsoup.connect(url)
                    .timeout(3 * 1000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .ignoreContentType(true)
                    .get()
                    .body()
                    .text();

            // The body is parsed as a JSON array. price stays "0", the listeners' sign for no
            // price, until a match replaces it.
            JSONArray array = new JSONArray(body);
            String cryptoCurrency = "DASH";
            for (int i = 0; i < array.length(); i++) {

                // The symbol only has to contain DASH, and the first entry in list order that does
                // wins.
                if (array.getJSONObject(i).getString("symbol").indexOf(cryptoCurrency) >= 0) {

                    String temp = array.getJSONObject(i).getString("price_usd");
                    Utils.logFormatted ("Symbol: %s, price: %s", cryptoCurrency, temp);

                    price = temp;
                    break;
                }
            }
        }
        catch (Exception exception) {

            Utils.logException(exception);
            price = "0";
        }

        // With no matching entry, price is still "0", as after an error.
        if (price.length() > 0) {

            success = true;
        } else {

            success = false;
        }

        return null;
    }

    @Override
    protected void onCancelled() {

        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Void result) {

        notifyResult(result);
    }

    protected void notifyResult(Void result) {

        if (null != listener) {

            // The error message is always empty, so listeners judge the outcome by success and the
            // price string.
            listener.onRequestResult(success, price, "", requestCode);
        }

        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {

        if (null != listener) {

            listener.onRequestStarted(requestCode);
        }

        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {

        updateProgress(values);
    }

    protected void updateProgress(Void... values) {

        super.onProgressUpdate(values);
    }

    /**
     * The pass argument is ignored and the task runs with one empty parameter; like any AsyncTask,
     * an instance can be started only once.
     */
    public void start(String pass) {

        execute("");
    }
}
