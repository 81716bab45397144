/*
 * RecyclerView adapter that shows a ranked list of users, one row per entry in the list given to
 * the constructor. Each row shows the rank and user name in one text view and the total balance in
 * another. The adapter keeps a reference to the caller's list, so whoever changes that list has to
 * call the adapter's notify methods.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrero.model.UserInfo;

import java.util.ArrayList;

public class UserAdapter extends RecyclerView.Adapter {

    private ArrayList<UserInfo> users;
    private Context context;
    private RecyclerView recyclerView;

    public UserAdapter (ArrayList<UserInfo> arrayList, Context context) {

        this.users = arrayList;
        this.context = context;
    }

    public static class RowHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView amountView;

        RowHolder (View view) {
            super(view);

            nameView = (TextView)view.findViewById(R.id.txtCompUserName);
            amountView = (TextView)view.findViewById(R.id.txtCompTotalAmount);
        }
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createHolder builds every holder as a RowHolder.
        bindHolder((RowHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {

        return createHolder (parent,viewType);
    }

    public RowHolder createHolder (ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.competion_row, parent, false);
        return new RowHolder(itemView);
    }

    public void bindHolder (RowHolder holder, int position) {

        // The rank is position plus one: position 0 with user name "abc" shows "1.abc".
        holder.nameView.setText (String.format ("%d.%s", position + 1, users.get(position).userName));

        holder.amountView.setText(Integer.toString (users.get(position).TotalBalance));
    }

    @Override
    public void onAttachedToRecyclerView (RecyclerView recyclerView) {
        super.onAttachedToRecyclerView (recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount () {
        return users.size ();
    }
}
