/*
 * Shows a ranked list of users. onCreate binds the views, gives the adapter the list it will
 * display and requests the data; each reply appends to that list, notifies the adapter and hides
 * the progress wheel. The error button doubles as a retry that repeats the same request.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrero.callback.Logger;
import com.lanrero.model.UserInfo;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

/**
 * Lists the top users. The list is loaded with request code 0 and replies come back through
 * onRequestResult().
 */
public class CompetionActivity extends AppCompatActivity implements Logger {
    @Bind(R.id.proCompetion)
    ProgressWheel proCompetion;
    @Bind(R.id.rvComp)
    RecyclerView rvComp;
    @Bind(R.id.ErrorMsg)
    Button ErrorMsg;

    private FirebaseRepository dataManager;
    private UserAdapter adapter;
    private ArrayList<UserInfo> users;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competion);

        ButterKnife.bind(this);
        ActionBar appBar = getSupportActionBar();
        if (appBar != null) {
            appBar.setDisplayHomeAsUpEnabled(true);
            appBar.setIcon(R.mipmap.ic_launcher);
            appBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000FF")));
            appBar.setTitle("Competion");
        }

        // The shared repository held by the application; its replies come back to this activity
        // through the Logger methods.
        dataManager = EthereumFreeApplication.getInstance().getDataManager();

        //setup user recycler view

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvComp.setLayoutManager(linearLayoutManager);

        // The adapter holds this same list instance. onRequestResult() adds to it and notifies, so
        // the list must not be replaced.
        users = new ArrayList<>();
        adapter = new UserAdapter(users, getApplicationContext());
        rvComp.setAdapter(adapter);

        //request all competion user info
        dataManager.loadTop50User(this, 0);
        // Retrying keeps entries from earlier replies, so a later success adds its users after
        // them.
        ErrorMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataManager.loadTop50User(CompetionActivity.this, 0);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The app bar's up arrow closes the screen.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onRequestResult(boolean success, Object result, String errorMsg, int requestCode) {
        // The result is cast before success is checked; on failure it is not read.
        ArrayList<UserInfo> temp = (ArrayList<UserInfo> )result;
        if (success) {
            // Each received user is copied into the list the adapter holds, then a single notify
            // redraws it.
            for (int i = 0; i < temp.size(); i++) {
                users.add(temp.get(i));
            }
            adapter.notifyDataSetChanged();
            ErrorMsg.setVisibility(View.GONE);
        }

        // The error button shows only while the list is empty, so a failed reply after an earlier
        // success leaves the list in view.
        if (users.size() == 0) {
            ErrorMsg.setVisibility(View.VISIBLE);
        }

        // Hidden after every reply, success or not.
        proCompetion.setVisibility(View.GONE);
    }

    @Override
    public void onRequestStarted(int requestCode) {
        // The request code is ignored; any call just shows the wheel.
        proCompetion.setVisibility(View.VISIBLE);
    }
}
