/*
 * Shows a list of completed withdrawals loaded through the shared FirebaseRepository. Loading
 * starts in onCreate and again from the retry button; onRequestStarted swaps the list for a
 * progress wheel, and onRequestResult appends the answer's rows to a list the adapter shares, then
 * shows the list, an empty message or the retry button. The views come from ButterKnife, so they
 * exist only after bind runs.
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

public class RecentProofActivity extends AppCompatActivity implements Logger {

    @Bind(R.id.proTrans)
    ProgressWheel proTrans;
    @Bind(R.id.rvTrans)
    RecyclerView rvTrans;
    @Bind(R.id.btnErrTrans)
    Button btnErrTrans;

    @Bind(R.id.txtMsgTrans)
    TextView txtMsgTrans;

    private FirebaseRepository session;


    private ArrayList<RemoteWithDrawInfo> transactions;
    private UserWithdrawAdapter transactionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        // Must follow setContentView, since the binder finds these ids in the inflated layout;
        // before this the view fields are null.
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setIcon(R.mipmap.ic_launcher);

            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000FF")));
            actionBar.setTitle("Proof history");

        }

        session = EthereumFreeApplication.getInstance().getDataManager();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvTrans.setLayoutManager(linearLayoutManager);
        transactions = new ArrayList<>();
        // The adapter shares the transactions list; onRequestResult adds to it and then
        // notifies.
        transactionAdapter = new UserWithdrawAdapter(transactions, getApplicationContext());
        rvTrans.setAdapter(transactionAdapter);

        // Retries the same load. The list is not cleared first, so new rows are appended to
        // whatever is already there.
        btnErrTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.loadCompletedWithDraws(RecentProofActivity.this);
            }
        });

        session.loadCompletedWithDraws(RecentProofActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow closes the screen, and the event still goes on to the superclass.
        if (menuItem.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(menuItem);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestResult(boolean success, Object data, String extra, int requestId) {
        try {
            // The cast happens before success is checked; a null answer passes the cast, and a
            // null on success throws at size(), which the catch turns into the message and retry
            // button.
            ArrayList<RemoteWithDrawInfo> tmp = (ArrayList<RemoteWithDrawInfo>)data;
            // Rows are added only from answers where success is true.
            if (success) {
                for (int i=0;i<tmp.size();i++) transactions.add(tmp.get(i));
                transactionAdapter.notifyDataSetChanged();
                btnErrTrans.setVisibility(View.GONE);
            } else {
                btnErrTrans.setVisibility(View.VISIBLE);
            }

            // Only a successful load with nothing in it says the list is empty.
            if (success && transactions.size() == 0) {
                txtMsgTrans.setText("Transaction empty");
                txtMsgTrans.setVisibility(View.VISIBLE);
            }
        } catch(Exception ex) {
            Utils.logException(ex);
            txtMsgTrans.setVisibility(View.VISIBLE);
            btnErrTrans.setVisibility(View.VISIBLE);
        } finally {
            // Runs on every path, so the progress wheel never stays up after an answer.
            proTrans.setVisibility(View.GONE);

            rvTrans.setVisibility(View.VISIBLE);
            transactionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestStarted(int requestCode) {
        // Hides the retry button and message and shows only the progress wheel until the answer
        // arrives.
        btnErrTrans.setVisibility(View.GONE);
        txtMsgTrans.setVisibility(View.GONE);
        proTrans.setVisibility(View.VISIBLE);
        rvTrans.setVisibility(View.GONE);
    }

}
