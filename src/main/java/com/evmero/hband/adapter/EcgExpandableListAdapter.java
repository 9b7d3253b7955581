/*
 * Shows ECG records as an expandable list: each group is a test category with an icon, title and
 * record count, and each child is one record. A child shows its time, an abnormality marker, and
 * heart-rate, HRV and QT values marked low or high by an icon. Groups come from groupData and
 * children from each group's item list, both read afresh on every call; row views are reused by
 * keeping a GroupHolder or ChildHolder in the view's tag. The marker uses the same decoding as
 * EcgDataBaseAdapter: each int of result8 is split into four 2-bit fields whose codes are matched
 * against the disease table.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.httputil.EcgGroupBean;
import com.evmero.hband.httputil.EcgItemsBean;
import com.evmero.hband.modle.EcgItemShowType;

import java.util.List;

public class EcgExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Public and read on every call, so it may be replaced or edited from outside; the count and
     * getter methods return 0 or null when it is null.
     */
    public List<EcgGroupBean> groupData;
    Context context;
    String pttRecordeStr;
    String pttErrorStr;
    String appEcgTestStr;
    String deviceTestStr;
    private static final String TAG = EcgExpandableListAdapter.class.getSimpleName();

    // Disease codes (code / 10) that mark a record as abnormal
    private int[] disease = {11, 12, 13, 14, 21, 22, 23, 33, 34, 42, 52, 63, 64};

    public EcgExpandableListAdapter(Context context, List<EcgGroupBean> groupData) {
        this.groupData = groupData;
        this.context = context;
        pttRecordeStr = context.getResources().getString(R.string.ai_ecg_ptt_record_data);
        pttErrorStr = context.getResources().getString(R.string.ai_ecg_ptt_abnormal_data);
        appEcgTestStr = context.getResources().getString(R.string.ai_ecg_app_test);
        deviceTestStr = context.getResources().getString(R.string.ai_ecg_device_test);
    }


    @Override
    public int getGroupCount() {
        int count = 0;
        if (groupData == null) {
            return 0;
        }
        count = groupData.size();
        return count;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupData == null) {
            return 0;
        }
        int count = 0;
        // A group whose item list is null counts as having no children.
        List<EcgItemsBean> ecgItemsBeanList = groupData.get(groupPosition).getEcgItemsBeanList();
        if (ecgItemsBeanList != null) {
            count = ecgItemsBeanList.size();
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupData == null) {
            return null;
        }
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupData == null) {
            return null;
        }
        // A null item list gives a null child instead of an exception.
        if (groupData.get(groupPosition).getEcgItemsBeanList() == null) {
            return null;
        }
        return groupData.get(groupPosition).getEcgItemsBeanList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // BaseExpandableListAdapter combines this with the group id, so child ids only need to
        // differ within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so an id follows an item only while groupData keeps its order.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            // Inflated once per new view with a null parent; the holder in the tag saves repeated
            // findViewById calls when the view is reused.
            convertView = View.inflate(context, R.layout.item_ecg_group, null);
            groupHolder.mImg = (ImageView) convertView.findViewById(R.id.ecg_group_headimg);
            groupHolder.mTitle = (TextView) convertView.findViewById(R.id.ecg_group_title);
            groupHolder.mCount = (TextView) convertView.findViewById(R.id.ecg_group_value);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        EcgGroupBean bean = groupData.get(groupPosition);
        EcgItemShowType type = bean.getType();
        // Any other type leaves the title and icon unset, so a reused view keeps what it showed
        // for its previous group.
        switch (type) {
            case APP_HANDLER_TEST:
                groupHolder.mTitle.setText(appEcgTestStr);
                groupHolder.mImg.setImageResource(R.drawable.ecg_app_handle);
                break;
            case PTT_TEST:
                groupHolder.mTitle.setText(pttRecordeStr);
                groupHolder.mImg.setImageResource(R.drawable.ecg_record_ptticon);
                break;
            case DEVICE_HANDLE_TEST:
                groupHolder.mTitle.setText(deviceTestStr);
                groupHolder.mImg.setImageResource(R.drawable.ecg_device_handle);
                break;
            case DEVICE_AUTO_TEST_HAVE_DISEASE:
                groupHolder.mTitle.setText(pttErrorStr);
                groupHolder.mImg.setImageResource(R.drawable.ecg_record_ptticon2);
                break;
            default:
                break;
        }
        groupHolder.mCount.setText(bean.getCount() + "");
        Logger.t(TAG).i("EcgExpandableListAdapter getGroupView type=" + type + ",size=" + groupData.size());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_ecg_child, null);
            childHolder.mTime = (TextView) convertView.findViewById(R.id.ecg_child_time);
            childHolder.mEcgDiseaseImg = (ImageView) convertView.findViewById(R.id.ecg_child_disease);
            childHolder.mHeartImg = (ImageView) convertView.findViewById(R.id.ecg_child_heart_img);
            childHolder.mHrvImg = (ImageView) convertView.findViewById(R.id.ecg_child_hrv_img);
            childHolder.mQtImg = (ImageView) convertView.findViewById(R.id.ecg_child_qt_img);
            childHolder.mHeartTv = (TextView) convertView.findViewById(R.id.ecg_child_heart_value);
            childHolder.mHrvTv = (TextView) convertView.findViewById(R.id.ecg_child_hrv_value);
            childHolder.mQtTv = (TextView) convertView.findViewById(R.id.ecg_child_qt_value);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Read without null checks, so the group must have an item list with more than
        // childPosition entries, as getChildrenCount reports.
        EcgItemsBean ecgItemsBean = groupData.get(groupPosition).getEcgItemsBeanList().get(childPosition);
        int heart;
        int qt;
        int hrv;
        String timeStr;
        timeStr = ecgItemsBean.getTime();
        childHolder.mTime.setText(timeStr);

        int[] result8 = ecgItemsBean.getResult8();
        if (result8 != null) {
            // VISIBLE when any 2-bit field matches the disease table; otherwise, or when result8
            // is null, INVISIBLE, which keeps the space.
            int viewable = isViewable(result8);
            childHolder.mEcgDiseaseImg.setVisibility(viewable);
        } else {
            childHolder.mEcgDiseaseImg.setVisibility(View.INVISIBLE);
        }

        heart = ecgItemsBean.getHeartValue();
        childHolder.mHeartTv.setText(heart + "");
        // Below 60 shows the low icon and above 100 the high icon; the 60-100 range hides it.
        if (heart < 60) {
            childHolder.mHeartImg.setVisibility(View.VISIBLE);
            childHolder.mHeartImg.setImageResource(R.drawable.ecg_detail_item_low);
        } else if (heart > 100) {
            childHolder.mHeartImg.setVisibility(View.VISIBLE);
            childHolder.mHeartImg.setImageResource(R.drawable.sleep_day_list_high);
        } else {
            childHolder.mHeartImg.setVisibility(View.GONE);
        }
        // -1 and 0 mean no value: 0 first gets the low icon, then shows "--" with the icon hidden.
        if (heart == -1 || heart == 0) {
            childHolder.mHeartTv.setText("--");
            childHolder.mHeartImg.setVisibility(View.GONE);
        }

        hrv = ecgItemsBean.getHrvValue();
        childHolder.mHrvTv.setText(hrv + "");
        // Unlike heart rate and QT, a low HRV gets no icon; only values above 230 show the high
        // icon.
        if (hrv < 0) {
            childHolder.mHrvImg.setVisibility(View.GONE);
        } else if (hrv > 230) {
            childHolder.mHrvImg.setVisibility(View.VISIBLE);
            childHolder.mHrvImg.setImageResource(R.drawable.ecg_detail_item_high);
        } else {
            childHolder.mHrvImg.setVisibility(View.GONE);
        }
        // 255 is above 230 and first gets the high icon, which this block hides again while
        // showing "--".
        if (hrv == -1 || hrv == 255) {
            childHolder.mHrvTv.setText("--");
            childHolder.mHrvImg.setVisibility(View.GONE);
        }

        qt = ecgItemsBean.getQtValue();
        childHolder.mQtTv.setText(qt + "");
        // The 300-450 range hides the icon; a QT of 0 would show the low icon, but the no-data
        // check below hides it and shows "--".
        if (qt < 300) {
            childHolder.mQtImg.setVisibility(View.VISIBLE);
            childHolder.mQtImg.setImageResource(R.drawable.ecg_detail_item_low);
        } else if (qt > 450) {
            childHolder.mQtImg.setVisibility(View.VISIBLE);
            childHolder.mQtImg.setImageResource(R.drawable.ecg_detail_item_high);
        } else {
            childHolder.mQtImg.setVisibility(View.GONE);
        }
        if (qt == -1 || qt == 0) {
            childHolder.mQtTv.setText("--");
            childHolder.mQtImg.setVisibility(View.GONE);
        }

        Logger.t(TAG).i(TAG + " getChildView");
        return convertView;
    }

    // VISIBLE when any of the result bytes flags one of the listed diseases
    private int isViewable(int[] result8) {
        // The break only ends the scan of one int's four codes; the remaining ints are still
        // scanned, which cannot turn a true result back to false.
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
            // Example: byte index 0 holding 0x40 has fields 1, 0, 0, 0 and gives 111, 100, 100,
            // 100.
            offset[k] = base + (value == 0 ? 0 : k + 1) * 10 + value;
        }
        return offset;
    }

    private boolean fliterDisease(int i) {
        // Dividing by 10 drops the field value: 111 becomes 11, which is listed, so the 0x40
        // example above marks the record.
        int eco = i / 10;
        boolean undo = false;
        for (int j = 0; j < disease.length; j++) {
            if (disease[j] == eco) {
                undo = true;
            }
        }
        return undo;
    }

    // Extracts the 2-bit field at the given offset, highest pair first
    private int getBitValue(int value, int offset) {
        int mask = 0;
        switch (offset) {
            case 0:
                // Cast to byte, this mask is 0xFFFFFFC0, not 0xC0; for inputs from 0 to 255 the
                // selected bits are the same.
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
        // Shifting by 6, 4, 2 or 0 moves the chosen pair to bits 0-1, so 0x40 at offset 0 gives 1.
        return (value & mask) >> (6 - offset * 2);

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children reported as not selectable are treated as disabled items and get no clicks;
        // true lets every record row be clicked.
        return true;
    }

    static class GroupHolder {
        ImageView mImg;
        TextView mTitle;
        TextView mCount;
    }

    /**
     * Views of one record row, kept in the row's tag for reuse.
     */
    static class ChildHolder {
        TextView mTime;
        ImageView mEcgDiseaseImg;
        ImageView mHeartImg;
        TextView mHeartTv;
        ImageView mHrvImg;
        TextView mHrvTv;
        ImageView mQtImg;
        TextView mQtTv;
    }
}
