/*
 * Binds each Contact to a row built from item_contact and sends taps from the delete and SOS
 * controls to one OnRecycleViewClickCallback. The contact type fixed at construction shows or
 * hides the SOS switch in every row. Both click listeners are set once per holder and read the
 * position at tap time, so they stay correct after rows move or are recycled.
 */
package com.evmero.hband.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.modle.Contact;

import java.util.List;

/**
 * Contact rows: nickname, phone number, a delete button and, for devices with SOS contacts
 * (contact type 2), an SOS switch. A delete tap reports the row position; an SOS tap reports
 * 16 + the row position, so the screen can tell the two apart.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {
    /**
     * OR-ed onto the row position for an SOS tap: an SOS tap on row 3 reports 0x10 | 3 = 19, while
     * a delete tap on row 3 reports 3.
     */
    private static final int SOS_FLAG = 0x10;

    private final List<Contact> mData;
    private final OnRecycleViewClickCallback mCallback;
    /**
     * Only the value 2 shows the SOS switch; any other value hides it with GONE, so it takes no
     * space.
     */
    private final int mContactType;

    public ContactAdapter(List<Contact> data, OnRecycleViewClickCallback callback, int contactType) {
        mData = data;
        mCallback = callback;
        mContactType = contactType;
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ContactHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        Contact contact = mData.get(position);
        holder.tvName.setText(contact.getNickname());
        holder.tvTel.setText(contact.getTel());
        // Visibility and checked state are set on every bind because holders are reused; without
        // this a recycled row would keep the previous contact's switch state.
        holder.tbSOS.setVisibility(mContactType == 2 ? View.VISIBLE : View.GONE);
        holder.tbSOS.setChecked(contact.isSOS());
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ContactHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTel;
        View ivDelete;
        ToggleButton tbSOS;

        ContactHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_contact_name);
            tvTel = itemView.findViewById(R.id.item_contact_tel);
            ivDelete = itemView.findViewById(R.id.item_contact_delete);
            tbSOS = itemView.findViewById(R.id.item_contact_sos);
            ivDelete.setOnClickListener(v -> {
                // getAdapterPosition returns NO_POSITION while the row is being removed or the
                // list is being laid out again, so such taps are dropped.
                if (mCallback != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mCallback.OnRecycleViewClick(getAdapterPosition());
                }
            });
            tbSOS.setOnClickListener(v -> {
                if (mCallback != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mCallback.OnRecycleViewClick(SOS_FLAG | getAdapterPosition());
                }
            });
        }
    }
}
