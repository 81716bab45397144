/*
 * RecyclerView adapter that lists withdrawal requests in the same match_card_row layout as the
 * match card list, set up to show the requesting user. Each UserCardHolder caches its nine text
 * views. bindHolder fills them from the RemoteWithDrawInfo at that position, hides the transaction
 * id and tour date views, and reuses the fee field to show the user name. The payment address
 * comes from the app-wide data manager's user info rather than from the item.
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

public class UserWithdrawAdapter extends RecyclerView.Adapter {
    private ArrayList<RemoteWithDrawInfo> items;
    private Context context;
    private RecyclerView recyclerView;

    /**
     * Also caches the tour date and fee label views, which this adapter hides or relabels.
     */
    public static class UserCardHolder extends RecyclerView.ViewHolder {
        TextView transIdText;
        TextView tourDateText;
        TextView payAddressText;
        TextView reqDateText;
        TextView statusText;
        TextView amountText;
        TextView transDateText;
        TextView feeText;
        TextView feeLabelText;

        UserCardHolder(View v) {
            super(v);
            transIdText = (TextView) v.findViewById(R.id.txtTransID);
            tourDateText = (TextView) v.findViewById(R.id.txtTourDate);
            payAddressText = (TextView) v.findViewById(R.id.txtPayAddress);
            reqDateText = (TextView) v.findViewById(R.id.txtReqDate);
            statusText = (TextView) v.findViewById(R.id.txtWithDrawStatus);
            amountText = (TextView) v.findViewById(R.id.txtAmount);
            transDateText = (TextView) v.findViewById(R.id.txtTransDate);
            feeText = (TextView) v.findViewById(R.id.txtFee);
            feeLabelText = (TextView) v.findViewById(R.id.txtFeeLabel);
        }
    }

    /**
     * Keeps the list by reference, so getItemCount reflects its current size.
     */
    public UserWithdrawAdapter(ArrayList<RemoteWithDrawInfo> items, Context context) {
        this.items = items;

        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int i) {
        // Holders always come from inflateHolder, so the cast holds.
        bindHolder((UserCardHolder)viewHolder,i);
    }

    /**
     * Ignores the view type and inflates the shared row layout without attaching it.
     */
    public UserCardHolder inflateHolder(ViewGroup viewGroup,int i){
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.match_card_row, viewGroup, false);

        return new UserCardHolder(v);
    }

    public void bindHolder(UserCardHolder userCardHolder, int i)
    {
        // ReqStatus must be non-null for every item, or binding throws.
        if (items.get(i).ReqStatus.indexOf("OK") >= 0
            || items.get(i).ReqStatus.indexOf("Complete") >= 0)
        {
            userCardHolder.transIdText.setText(items.get(i).WithDrawID);
        }

        // Both views are hidden on every bind, so the row shows neither the transaction id nor the
        // tour date.
        userCardHolder.transIdText.setVisibility(View.GONE);
        userCardHolder.tourDateText.setVisibility(View.GONE);
        userCardHolder.payAddressText.setText(
                EthereumFreeApplication.getInstance().getDataManager().userInfo.PaymentAdd
        );
        userCardHolder.reqDateText.setText(items.get(i).ReqDate);
        userCardHolder.statusText.setText(items.get(i).ReqStatus);
        userCardHolder.transDateText.setText(items.get(i).TransDate);
        userCardHolder.amountText.setText(items.get(i).ReqAmount);
        // The fee slot is relabelled so it displays the requester's userName instead of a fee.
        userCardHolder.feeLabelText.setText("UserID: ");
        userCardHolder.feeText.setText(items.get(i).userName);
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
