/*
 * Lists the diagnosis entries of an ECG detail screen in a RecyclerView with one row type. Each
 * bind reads the entry at the position from the list passed to the constructor, which is kept
 * rather than copied. It then hands the entry's name, risk description and risk value to the row's
 * EcgDiagnosisView.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evmero.hband.R;
import com.evmero.hband.activity.history.EcgDetailG01DiagnosisActivity;
import com.evmero.hband.view.EcgDiagnosisView;

import java.util.List;

public class EcgDiagnosisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    LayoutInflater mLayoutInflater;
    List<EcgDetailG01DiagnosisActivity.EcgDiagnosisMode> des;

    public EcgDiagnosisAdapter(Context context, List<EcgDetailG01DiagnosisActivity.EcgDiagnosisMode> modes) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.des = modes;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder_Gloass(mLayoutInflater.inflate(R.layout.item_ecg_diagnosis, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EcgDetailG01DiagnosisActivity.EcgDiagnosisMode mode = des.get(position);

        ItemViewHolder_Gloass itemView = (ItemViewHolder_Gloass) holder;
        // The entry at this position must be non-null, since its getters are called directly.
        itemView.ecgDiagnosisView.setData(mode.getDiagnosisName(), mode.getRiskDes(), mode.getRisk());
    }

    @Override
    public int getItemCount() {
        return des.size();
    }

    /**
     * Static, since it needs nothing from the adapter; ButterKnife.bind fills ecgDiagnosisView
     * from the row view.
     */
    public static class ItemViewHolder_Gloass extends RecyclerView.ViewHolder {

        @BindView(R.id.edv)
        EcgDiagnosisView ecgDiagnosisView;

        ItemViewHolder_Gloass(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
