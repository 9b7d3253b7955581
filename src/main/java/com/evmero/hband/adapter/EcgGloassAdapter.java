/*
 * Each Integer in des is a category code. onBindViewHolder turns the code at a position into a
 * localized title through getType2String, and a tap on a row passes its position to the callback
 * set by setItemOnclick. The listener reads mCallback at tap time, so the callback may be set
 * after rows exist; until then taps do nothing.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;

import java.util.List;

/**
 * Rows of the ECG findings: each disease category (result code / 10) shows its name, and a tap
 * reports the row position so the screen can open that category's glossary.
 */
public class EcgGloassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater mLayoutInflater;
    private final Context context;
    /**
     * Entries must be non-null, because each one is unboxed to int when it is passed to
     * getType2String.
     */
    private final List<Integer> des;
    private OnRecycleViewClickCallback mCallback;

    public EcgGloassAdapter(Context context, List<Integer> des) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.des = des;
    }

    /**
     * The callback can be replaced at any time, and null turns taps off.
     */
    public void setItemOnclick(OnRecycleViewClickCallback callback) {
        mCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the one item_ecg_gloass layout, and viewType is ignored.
        return new ItemViewHolder_Gloass(mLayoutInflater.inflate(R.layout.item_ecg_gloass, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder_Gloass) holder).desTv.setText(getType2String(des.get(position)));
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return des == null ? 0 : des.size();
    }

    /**
     * Name of a disease category; an unknown category gives empty text.
     */
    private String getType2String(int type) {
        // Only the codes listed here have a title; any other code, such as 0 or 15, yields empty
        // text, and its row still appears, blank.
        switch (type) {
            case 11:
                return context.getString(R.string.ai_sinus_tachycardia_title);
            case 12:
                return context.getString(R.string.ai_sinus_bradycardia_title);
            case 13:
                return context.getString(R.string.ai_sinus_arrhythmia_title);
            case 14:
                return context.getString(R.string.ai_sinus_arrest_title);
            case 21:
                return context.getString(R.string.ai_ventricular_premature_contraction_title);
            case 22:
                return context.getString(R.string.ai_bigeminy_title);
            case 23:
                return context.getString(R.string.ai_trigeminy_title);
            case 33:
                return context.getString(R.string.ai_paroxysmal_ventricular_tachycardia_title);
            case 34:
                return context.getString(R.string.ai_atrial_flutter_title);
            case 42:
                return context.getString(R.string.ai_ventricular_flutter_title);
            case 52:
                return context.getString(R.string.ai_myocardialz_ischemia_title);
            case 63:
                return context.getString(R.string.ai_ventricular_escape_title);
            case 64:
                return context.getString(R.string.ai_atrial_escape_title);
            default:
                return "";
        }
    }

    public class ItemViewHolder_Gloass extends RecyclerView.ViewHolder {
        @BindView(R.id.glossary_des)
        TextView desTv;

        ItemViewHolder_Gloass(View itemView) {
            super(itemView);
            // ButterKnife fills desTv from its @BindView id; this must run before any bind reads
            // desTv.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> {
                // Taps on a row that is being removed or laid out again get NO_POSITION and are
                // ignored.
                if (mCallback != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mCallback.OnRecycleViewClick(getAdapterPosition());
                }
            });
        }
    }
}
