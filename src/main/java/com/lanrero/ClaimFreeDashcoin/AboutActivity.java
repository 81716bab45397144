/*
 * Builds the about screen: on creation it reads the installed package's version name and shows it
 * after the app name in one text view, and the action bar's up arrow simply closes the screen.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows the app name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("About");
        }

        // Stays empty when the package lookup fails, so the text then ends with "version " and
        // nothing after it.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Utils.logException(e);
        }

        TextView txtAbout = (TextView) findViewById(R.id.txtAbout);
        txtAbout.setText(String.format("%s, version %s", getString(R.string.app_name), versionName));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Up closes the screen but still falls through to the superclass, so the result is
        // whatever the superclass reports.
        return super.onOptionsItemSelected(item);
    }
}
