/*
 * Reads the term and explanation lists from an AGlossary once, at construction, and pairs them by
 * index: group i shows mGroups entry i, and its only child shows mChildren entry i. Child rows are
 * not selectable, so expanding a term only reveals its text.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.glossary.AGlossary;

import java.util.List;

/**
 * Glossary of an analysis item: each group is a term, with one child, its explanation.
 */
public class GlossaryExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    private final List<String> mGroups;
    private final List<String> mChildren;

    public GlossaryExpandableListAdapter(Context context, AGlossary glossary) {
        mContext = context;
        mGroups = glossary.getGroupList();
        mChildren = glossary.getChildList();
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group has a child only while the explanation list reaches its index: with 5 terms and
        // 3 explanations, groups 3 and 4 have no child and show nothing when expanded.
        return mChildren != null && groupPosition < mChildren.size() ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because it can only be 0.
        return mChildren.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters on the root of item_glossary_group
            // are not applied.
            convertView = View.inflate(mContext, R.layout.item_glossary_group, null);
        }
        ((TextView) convertView.findViewById(R.id.item_glossary_group_tv)).setText(mGroups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_glossary_child, null);
        }
        ((TextView) convertView.findViewById(R.id.item_glossary_child_tv)).setText(mChildren.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps explanations from being clicked or highlighted.
        return false;
    }
}
