/*
 * Shows the user's referral link and lets them copy or share it. The link is the store details URL
 * for this package with the user name as the referrer parameter, encoded as UTF-8 bytes in
 * URL-safe Base64 with no padding or line wrapping. InstallReferrerReceiver decodes that alphabet
 * on install. Without a loaded user record, the plain URL is shown instead.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.UnsupportedEncodingException;

public class InviteFriendActivity extends AppCompatActivity {
    @Bind(R.id.txtYourRefferLink) TextView txtYourRefferLink;
    @Bind(R.id.btnCopyReff) Button btnCopyReff;
    @Bind(R.id.btnShareLink) Button btnShareLink;
    private FirebaseRepository userManager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        // Must follow setContentView so the generated binder can find the three views.
        ButterKnife.bind(this);

        ActionBar actionBar=getSupportActionBar();
        if(actionBar != null){
            // Set the left side icon button
            actionBar.setDisplayHomeAsUpEnabled(true);
            // add icon
            actionBar.setIcon(R.mipmap.ic_launcher);

            // change background
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000FF")));

            // change title
            actionBar.setTitle("Invite friend");
        }

        // Same repository instance the login screen uses; its userInfo stays null until a user
        // record has loaded.
        userManager= EthereumFreeApplication.getInstance().getDataManager();

        if(userManager.userInfo != null) {
            String encodedData = "";
            try {
                // E.g. a user name of "ab" encodes to "YWI" with no trailing "=". If encoding
                // throws, encodedData stays empty and the link ends with an empty referrer value.
                encodedData = Base64.encodeToString(userManager.userInfo.userName.getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
            } catch (UnsupportedEncodingException e) {
            }

            txtYourRefferLink.setText(String.format("http://market.android.com/details?id=com.lanrero.ClaimFreeDashcoin&referrer=%s", encodedData));
        }
        else
            txtYourRefferLink.setText("http://market.android.com/details?id=com.lanrero.ClaimFreeDashcoin");

        // Makes the URL in the text view tappable.
        Linkify.addLinks(txtYourRefferLink, Linkify.ALL);

        // Copies the shown link as a plain-text clip labelled Referral, and any exception is shown
        // as a toast.
        btnCopyReff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ClipboardManager clipboard = (ClipboardManager)getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Referral", txtYourRefferLink.getText());
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(getApplicationContext(),"Complete",Toast.LENGTH_LONG).show();
                }catch (Exception eex){
                    Toast.makeText(getApplicationContext(),eex.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });
        // Sharing also puts the link on the clipboard, then lets the user pick a target app
        // through a chooser.
        btnShareLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Best bitcoin faucet hightest payment");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, txtYourRefferLink.getText());

                ClipboardManager clipboard = (ClipboardManager)getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Referral", txtYourRefferLink.getText());
                clipboard.setPrimaryClip(clip);

                startActivity(Intent.createChooser(sharingIntent, "Invite friend!"));
            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate closes this screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
