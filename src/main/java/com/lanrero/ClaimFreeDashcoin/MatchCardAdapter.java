/*
 * RecyclerView adapter that shows one withdrawal request per row using the match_card_row layout.
 * Each row gets a MatchCardHolder that caches its text views once. bindHolder fills them from the
 * RemoteWithDrawInfo at that position, except the payment address, which comes from the app-wide
 * data manager's user info for every row. The list is held by reference, so changes to it appear
 * once the adapter is notified.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrero.model.RemoteWithDrawInfo;

import java.util.ArrayList;

public class MatchCardAdapter extends RecyclerView.Adapter {
    private ArrayList<RemoteWithDrawInfo> items;
    private Context context;
    private RecyclerView recyclerView;

    /**
     * Looks up the row's text views once per inflated view, so binding does not search the view
     * tree again.
     */
    public static class MatchCardHolder extends RecyclerView.ViewHolder {
        TextView transIdText;
        TextView payAddressText;
        TextView reqDateText;
        TextView statusText;
        TextView amountText;
        TextView transDateText;
        TextView feeText;

        MatchCardHolder(View v) {
            super(v);
            transIdText = (TextView) v.findViewById(R.id.txtTransID);
            payAddressText = (TextView) v.findViewById(R.id.txtPayAddress);
            reqDateText = (TextView) v.findViewById(R.id.txtReqDate);
            statusText = (TextView) v.findViewById(R.id.txtWithDrawStatus);
            amountText = (TextView) v.findViewById(R.id.txtAmount);
            transDateText = (TextView) v.findViewById(R.id.txtTransDate);
            feeText = (TextView) v.findViewById(R.id.txtFee);
        }
    }

    /**
     * The list is kept as given, not copied; getItemCount and bindHolder read it live.
     */
    public MatchCardAdapter(ArrayList<RemoteWithDrawInfo> items,Context context) {
        this.items = items;

        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int i) {
        // Holders always come from inflateHolder, so the cast to MatchCardHolder holds.
        bindHolder((MatchCardHolder)viewHolder,i);
    }

    /**
     * The view type is ignored and every row uses the same layout, inflated without attaching so
     * RecyclerView can add it itself.
     */
    public MatchCardHolder inflateHolder(ViewGroup viewGroup,int i){
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.match_card_row, viewGroup, false);

        return new MatchCardHolder(v);
    }

    public void bindHolder(MatchCardHolder matchCardHolder, int i)
    {
        // The transaction id is shown only when the status contains "OK" or "Complete", and
        // cleared otherwise, since the card may be reused. ReqStatus must be non-null here.
        if (items.get(i).ReqStatus.indexOf("OK") >= 0 || items.get(i).ReqStatus.indexOf("Complete") >= 0)
            matchCardHolder.transIdText.setText(items.get(i).WithDrawID);
        else
            matchCardHolder.transIdText.setText("");

        // Every row shows the current user's payment address, so the data manager's userInfo must
        // be loaded before binding.
        matchCardHolder.payAddressText.setText(EthereumFreeApplication.getInstance().getDataManager().userInfo.PaymentAdd);
        matchCardHolder.reqDateText.setText(items.get(i).ReqDate);
        matchCardHolder.statusText.setText(items.get(i).ReqStatus);
        matchCardHolder.transDateText.setText(items.get(i).TransDate);
        matchCardHolder.amountText.setText(items.get(i).ReqAmount);
        // The fee column shows the item's integer Free field as decimal text.
        matchCardHolder.feeText.setText(Integer.toString(items.get(i).Free));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
