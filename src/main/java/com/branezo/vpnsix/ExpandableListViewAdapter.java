/*
 * Adapts a list of region names to an ExpandableListView with one flat group per name and no child
 * rows. Group views are inflated from location_group_cell only when no view is offered for reuse,
 * then filled with the name at that position. Group ids are just positions.
 */
package com.branezo.vpnsix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

/**
 * Locations' list: one group a region, no children; expanding a group picks the region.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ArrayList<String> listDataGroup;

    /**
     * Only context and listDataGroup are stored, and the list is stored as given, not copied.
     */
    public ExpandableListViewAdapter(Context context, ArrayList<String> listDataGroup, ArrayList<UnifiedNativeAd> nativeAds, int adPosition) {
        this.context = context;
        this.listDataGroup = listDataGroup;
    }

    @Override
    public int getGroupCount() {
        return listDataGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports zero children, so expanding one shows no rows.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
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
        // Ids are positions, which shift when the list changes, so they are reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.location_group_cell, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.location_group_name)).setText(listDataGroup.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
