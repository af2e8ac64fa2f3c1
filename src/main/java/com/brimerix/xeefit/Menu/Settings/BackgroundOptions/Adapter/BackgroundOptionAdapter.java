/*
 * Feeds an ExpandableListView with one group per CustomModel. The group header shows the model's
 * Value, and the expanded content shows its trimmed Explain. Every group reports as many children
 * as there are models, but getChildView makes visible only the child whose index equals the
 * group's, so opening group i shows a single text line. Child rows keep their holder in the view
 * tag, while group rows look up the header TextView again on each call.
 */
package com.brimerix.xeefit.Menu.Settings.BackgroundOptions.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brimerix.xeefit.Menu.Settings.BackgroundOptions.BackgroundOptionsFragment;
import com.brimerix.xeefit.Model.CustomModel;
import com.brimerix.xeefit.R;

import java.util.List;

public class BackgroundOptionAdapter extends BaseExpandableListAdapter {

    private ViewHolder mHolder = null;
    /**
     * Stored by reference, not copied, so group and child counts follow the list's size at the
     * moment the ExpandableListView asks.
     */
    private final List<CustomModel> mModels;
    private final LayoutInflater inflater;

    public BackgroundOptionAdapter(BackgroundOptionsFragment fragment, FragmentActivity activity, List<CustomModel> mModels) {
        this.mModels = mModels;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return mModels.size();
    }

    /**
     * Returns the model count for every group, so with 3 models each group has 3 child rows;
     * getChildView hides all of them but one.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return mModels.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mModels.get(groupPosition);
    }

    /**
     * Returns the group's model whatever childPosition is, matching getChildView, which also reads
     * the model at the group's index.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mModels.get(groupPosition);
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
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // One holder is shared by all group rows and only its header field is used; the TextView
        // is looked up on every call because convertView may be a different recycled row each
        // time.
        if (mHolder == null)
            mHolder = new ViewHolder();
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_view_background_header_item, null);
        CustomModel object = mModels.get(groupPosition);
        mHolder.header = convertView.findViewById(R.id.tv_fragment_background_options_header);
        mHolder.header.setText(object.Value);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_view_background_content_item, null);
            holder.content = convertView.findViewById(R.id.tv_fragment_background_options_content);
            convertView.setTag(holder);
        } else {
            // A recycled row may have been the visible child of another group, so both branches
            // below set visibility explicitly.
            holder = (ViewHolder) convertView.getTag();
        }
        // Each group only shows the explanation of the child at its own index
        if (groupPosition == childPosition) {
            // For 3 models, expanding group 1 shows child 1 with mModels.get(1).Explain, while
            // children 0 and 2 are GONE and take no height.
            CustomModel object = mModels.get(childPosition);
            holder.content.setText(object.Explain.trim());
            holder.content.setVisibility(View.VISIBLE);
        } else
            holder.content.setVisibility(View.GONE);
        return convertView;
    }

    public long getItemId(int i) {
        return 0;
    }

    /**
     * Caches the row's TextView: child rows keep it in the view tag, while group rows use the
     * shared mHolder.
     */
    private class ViewHolder {
        TextView header;
        TextView content;
    }
}
