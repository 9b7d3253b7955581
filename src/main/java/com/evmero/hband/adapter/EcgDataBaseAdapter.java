/*
 * Shows stored ECG records as RecyclerView rows: start and end time, a test-type icon and label,
 * an abnormality marker and the average HRV, QT and heart rate. Each value gets an up or down
 * arrow when outside its range and "--" when it holds a no-data value. The marker comes from
 * unpacking every int of the record's result8 array into four 2-bit fields, turning each into a
 * code and matching the code's tens part against the disease table. Taps and long presses on a row
 * pass its adapter position to the callback given to setECGCallback, which must be set before the
 * user touches a row.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnECGViewClickCallback;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.TimeBean;

import java.util.List;

public class EcgDataBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater mLayoutInflater;
    List<EcgResultSql> itemData;
    String mStrManual;
    String mStrAutomation;
    OnECGViewClickCallback mECGCallback;
    private int position;
    // Disease codes (code / 10) that mark a record as abnormal
    private int[] disease = {11, 12, 13, 14, 21, 22, 23, 33, 34, 42, 52, 63, 64};

    public EcgDataBaseAdapter(Context context, List<EcgResultSql> itemData) {
        mLayoutInflater = LayoutInflater.from(context);
        this.itemData = itemData;
        mStrManual = context.getResources().getString(R.string.ai_manual_test);
        mStrAutomation = context.getResources().getString(R.string.ai_automation_test);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder_ECG(mLayoutInflater.inflate(R.layout.item_ecg_content_v2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EcgResultSql bean = itemData.get(position);
        // A null record or a null start time clears the row before returning, so a reused holder
        // shows nothing from an earlier row.
        if (bean == null) {
            clearRow((ItemViewHolder_ECG) holder);
            return;
        }

        if (bean.getTimeBean() == null) {
            clearRow((ItemViewHolder_ECG) holder);
            return;
        }
        ItemViewHolder_ECG viewHolder_ecg = (ItemViewHolder_ECG) holder;
        // getTimeStr turns a null end time into an empty string, so the text then ends with the
        // dash.
        viewHolder_ecg.timeTv.setText(getTimeStr(bean.getTimeBean()) + "-" + getTimeStr(bean.getEndTimeBean()));
        int type = bean.getType();
        int[] result8 = bean.getResult8();
        if (result8 != null) {
            // isViewable returns VISIBLE or INVISIBLE, so its result goes straight to
            // setVisibility; INVISIBLE keeps the marker's space in the row.
            int viewable = isViewable(result8);
            viewHolder_ecg.ecgDisease.setVisibility(viewable);
        } else {
            viewHolder_ecg.ecgDisease.setVisibility(View.INVISIBLE);
        }
        viewHolder_ecg.ecgListImg.setImageResource(getImgType(type));
        viewHolder_ecg.ecgListType.setText(getTextType(type));
        int hrv = bean.getAveHrv();
        viewHolder_ecg.hrvTv.setText(hrv + "");
        // Only the HRV arrow also has its visibility set, to GONE inside the 0-230 range; the QT
        // and heart arrows below only get their text changed.
        if (hrv < 0) {
            viewHolder_ecg.hrvUpTv.setVisibility(View.VISIBLE);
            viewHolder_ecg.hrvUpTv.setText("\u2193");
        } else if (hrv > 230) {
            viewHolder_ecg.hrvUpTv.setVisibility(View.VISIBLE);
            viewHolder_ecg.hrvUpTv.setText("\u2191");
        } else {
            viewHolder_ecg.hrvUpTv.setVisibility(View.GONE);
        }
        // -1 and 255 mean no value; 255 is above 230, so it first gets an up arrow that is then
        // blanked, leaving hrvUpTv visible but empty.
        if (hrv == -1 || hrv == 255) {
            viewHolder_ecg.hrvTv.setText("--");
            viewHolder_ecg.hrvUpTv.setText("");
        }

        int qt = bean.getAveQT();
        viewHolder_ecg.qtTv.setText(qt + "");
        if (qt < 300) {
            viewHolder_ecg.qtUpTv.setText("\u2193");
        } else if (qt > 450) {
            viewHolder_ecg.qtUpTv.setText("\u2191");
        } else {
            viewHolder_ecg.qtUpTv.setText("");
        }
        // Runs after the range test: a qt of 0 is under 300 and gets a down arrow, then this block
        // shows "--" and clears the arrow.
        if (qt == -1 || qt == 0) {
            viewHolder_ecg.qtTv.setText("--");
            viewHolder_ecg.qtUpTv.setText("");
        }

        int heart = bean.getAveHeart();
        viewHolder_ecg.heartTv.setText(heart + "");
        if (heart < 60) {
            viewHolder_ecg.heartUpTv.setText("\u2193");
        } else if (heart > 100) {
            viewHolder_ecg.heartUpTv.setText("\u2191");
        } else {
            viewHolder_ecg.heartUpTv.setText("");
        }
        if (heart == -1 || heart == 0) {
            viewHolder_ecg.heartTv.setText("--");
            viewHolder_ecg.heartUpTv.setText("");
        }
    }

    /**
     * Empties each text and image that the full bind writes; hrvUpTv's visibility is left as it
     * was, and the next full bind sets it again.
     */
    private void clearRow(ItemViewHolder_ECG viewHolder_ecg) {
        viewHolder_ecg.timeTv.setText("");
        viewHolder_ecg.ecgDisease.setVisibility(View.INVISIBLE);
        viewHolder_ecg.ecgListImg.setImageDrawable(null);
        viewHolder_ecg.ecgListType.setText("");
        viewHolder_ecg.hrvTv.setText("");
        viewHolder_ecg.hrvUpTv.setText("");
        viewHolder_ecg.qtTv.setText("");
        viewHolder_ecg.qtUpTv.setText("");
        viewHolder_ecg.heartTv.setText("");
        viewHolder_ecg.heartUpTv.setText("");
    }

    // VISIBLE when any of the result bytes flags one of the listed diseases
    private int isViewable(int[] result8) {
        // The break only leaves the loop over the current int's four codes; the outer loop still
        // visits every int, which cannot undo a true result.
        boolean undi = false;
        for (int i = 0; i < result8.length; i++) {
            int[] arr = getDiseaseArr(result8[i], i);
            for (int j = 0; j < arr.length; j++) {
                boolean isOk = fliterDisease(arr[j]);
                if (isOk) {
                    undi = true;
                    break;
                }
            }
        }

        return undi ? View.VISIBLE : View.INVISIBLE;
    }

    // Builds one code per 2-bit field: (byte index + 1) * 100 + (field index + 1) * 10 + field value
    private int[] getDiseaseArr(int i, int j) {
        int base = (j + 1) * 100;
        int[] offset = new int[4];
        for (int k = 0; k < 4; k++) {
            int value = getBitValue(i, k);
            // A zero field drops the field digit: byte index 2 holding 0x31 (fields 0, 3, 0, 1)
            // gives 300, 323, 300, 341.
            offset[k] = base + (value == 0 ? 0 : k + 1) * 10 + value;
        }
        return offset;
    }

    private boolean fliterDisease(int i) {
        // Integer division drops the field value, so only byte and field position count: 323 gives
        // 32 (not listed), and 341 gives 34 (listed).
        int eco = i / 10;
        boolean undo = false;
        for (int j = 0; j < disease.length; j++) {
            if (disease[j] == eco) {
                undo = true;
            }
        }
        return undo;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }


    private String getTimeStr(TimeBean timeBean) {
        String timeStr = "";
        if (timeBean != null) {
            String timeSrc = timeBean.getClockAndSecond();
            timeStr = timeSrc;
        }
        return timeStr;
    }

    private int getImgType(int type) {
        // Types 2 and 4 get the manual icon; every other type, including unknown ones, gets the
        // automatic icon.
        if (type == 2 || type == 4) {
            return R.drawable.ecg_record_manual;
        } else {
            return R.drawable.ecg_record_auto;
        }
    }

    private String getTextType(int type) {
        // Type 2 shows the manual label and type 4 the manual label prefixed with App; 3 or any
        // other type shows the automation label.
        String textstr;
        if (type == 2) {
            textstr = mStrManual;
        } else if (type == 3) {
            textstr = mStrAutomation;
        } else if (type == 4) {
            textstr = "App" + mStrManual;
        } else {
            textstr = mStrAutomation;
        }
        return textstr;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // itemData must not be null; it is the list object passed to the constructor, so edits to
        // it show after the adapter is notified.
        return itemData.size();
    }

    public void setECGCallback(OnECGViewClickCallback callback) {
        this.mECGCallback = callback;
    }

    public class ItemViewHolder_ECG extends RecyclerView.ViewHolder {
        @BindView(R.id.hrv_tv)
        TextView hrvTv;
        @BindView(R.id.ecg_disease)
        ImageView ecgDisease;
        @BindView(R.id.ecg_list_img)
        ImageView ecgListImg;
        @BindView(R.id.ecg_list_type)
        TextView ecgListType;
        @BindView(R.id.hrv_updown)
        TextView hrvUpTv;
        @BindView(R.id.heart_tv)
        TextView heartTv;
        @BindView(R.id.heart_updown)
        TextView heartUpTv;
        @BindView(R.id.qt_tv)
        TextView qtTv;
        @BindView(R.id.qt_updown)
        TextView qtUpTv;
        @BindView(R.id.ecg_list_time)
        TextView timeTv;

        ItemViewHolder_ECG(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the row is being
                    // removed or before a pending layout; the callback receives that value as is.
                    mECGCallback.OnEcgClick(getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mECGCallback.onLongClick(getAdapterPosition());
                    // Returning true consumes the long press, so a plain click is not also
                    // delivered.
                    return true;
                }
            });
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    // Extracts the 2-bit field at the given offset, highest pair first
    private int getBitValue(int value, int offset) {
        int mask = 0;
        switch (offset) {
            case 0:
                // The byte cast makes this mask 0xFFFFFFC0 rather than 0xC0; for inputs from 0 to
                // 255 both select the same top two bits.
                mask = (byte) (0x3 << 6);
                break;
            case 1:
                mask = (0x3 << 4);
                break;
            case 2:
                mask = (0x3 << 2);
                break;
            case 3:
                mask = 0x3;
                break;
        }
        // The shift brings the chosen pair down to bits 0-1: 0xB4 (10 11 01 00) gives 2, 3, 1, 0
        // for offsets 0 to 3. An offset outside 0-3 leaves the mask at 0 and returns 0.
        return (value & mask) >> (6 - offset * 2);

    }
}
