/*
 * Shows each chosen contact's number in a one-line row. setContacts swaps in a new list and
 * redraws all rows. The list is held by reference, so later changes to it show on the next rebind.
 */
package com.garrero.cys.cysapp.ui.patient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrero.cys.cysapp.ui.other.contacts.bean.OneContact;

import java.util.List;

/**
 * The phone numbers chosen for an SMS invitation, one a row.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
    private Context context;
    private List<OneContact> contacts;

    public ContactAdapter(Context context, List<OneContact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public void setContacts(List<OneContact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the platform's one-line list row, whose single TextView has the id
        // android.R.id.text1 looked up in the holder.
        return new ContactViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Only the number is shown; nothing else in OneContact is read here.
        holder.numberView.setText(contacts.get(position).getNumber());
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView numberView;

        ContactViewHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
