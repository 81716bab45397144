/*
 * Screen that lists the user's withdrawal history. onCreate binds the views, sets up the action
 * bar and attaches an adapter over a list the activity owns. It then asks the data manager to load
 * withdrawals, passing itself as the Logger callback. onRequestStarted shows the progress wheel.
 * onRequestResult appends the results and shows the list, an empty message or the retry button,
 * and the retry button runs the same load again.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrero.callback.Logger;
import com.lanrero.model.RemoteWithDrawInfo;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class TransactionActivity extends AppCompatActivity implements Logger {
    
    private MatchCardAdapter adapter;

    private ArrayList<RemoteWithDrawInfo> transactions;

    @Bind(R.id.proTrans)
    ProgressWheel proTrans;

    @Bind(R.id.rvTrans)
    RecyclerView rvTrans;

    @Bind(R.id.btnErrTrans)
    Button btnErrTrans;

    @Bind(R.id.txtMsgTrans)
    TextView txtMsgTrans;

    private FirebaseRepository presenter;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        setContentView (R.layout.activity_transaction);

        // Has to follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind (this);

        final ActionBar ab = getSupportActionBar ();
        if (null != ab) {
            ab.setDisplayHomeAsUpEnabled (true);
            ab.setIcon (R.mipmap.ic_launcher);
            ColorDrawable colorDrawable = new ColorDrawable (Color.parseColor ("#0000FF"));
            ab.setBackgroundDrawable (colorDrawable);
            ab.setTitle ("Transaction history");
        }

        presenter = EthereumFreeApplication.getInstance ().getDataManager ();

        LinearLayoutManager layoutManager = new LinearLayoutManager (getApplicationContext ());

        rvTrans.setLayoutManager (layoutManager);

        transactions = new ArrayList<> ();
        // The adapter shares this list, so adding to transactions and calling notifyDataSetChanged
        // is how results reach the screen.
        adapter = new MatchCardAdapter (transactions, getApplicationContext ());
        rvTrans.setAdapter (adapter);

        presenter.loadWithDrawList (this);

        btnErrTrans.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // A retry appends to the existing list and does not clear it first.
                presenter.loadWithDrawList (TransactionActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){

        if (item.getItemId () == android.R.id.home) {

            // finish closes the screen, and the call still goes on to the superclass.
            finish ();
        }

        return super.onOptionsItemSelected (item);
    }

    @Override
    public void onRequestResult (boolean success, Object result, String errorMessage, int requestCode) {

        try {

            // A result that is not a list throws ClassCastException, and a null list with success
            // true throws at size(); both end in the catch block.
            ArrayList<RemoteWithDrawInfo> list = (ArrayList<RemoteWithDrawInfo>)result;

            if (success) {

                for(int i = 0; i < list.size(); i++) {

                    transactions.add (list.get (i));
                }
                adapter.notifyDataSetChanged ();

                btnErrTrans.setVisibility (View.GONE);
            }
            else {

                btnErrTrans.setVisibility (View.VISIBLE);
            }

            // Only a successful load with nothing in it says the history is empty.
            if (success && transactions.size () == 0) {

                txtMsgTrans.setText ("Transaction empty");
                txtMsgTrans.setVisibility (View.VISIBLE);
            }
        }
        catch (Exception exception){

            Utils.logException (exception);

            // The message view is shown with whatever text it already holds.
            txtMsgTrans.setVisibility (View.VISIBLE);
            btnErrTrans.setVisibility (View.VISIBLE);
        }
        finally {

            // Runs on every outcome, so the progress wheel is hidden and the list shown after any
            // response.
            proTrans.setVisibility (View.GONE);
            rvTrans.setVisibility (View.VISIBLE);

            adapter.notifyDataSetChanged ();
        }
    }

    @Override
    public void onRequestStarted (int requestCode) {

        // Hides every other state view, so only the progress wheel shows while loading.
        btnErrTrans.setVisibility (View.GONE);
        txtMsgTrans.setVisibility (View.GONE);
        proTrans.setVisibility (View.VISIBLE);
        rvTrans.setVisibility (View.GONE);
    }
}
