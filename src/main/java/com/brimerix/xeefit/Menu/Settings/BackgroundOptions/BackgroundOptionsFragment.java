/*
 * Shows the values of DBHelper's phoneTypes map as an expandable list, one group per entry,
 * through BackgroundOptionAdapter. onCreateView inflates the layout, finds the ExpandableListView,
 * then copies the map's values into a list and binds the adapter. The holder must be built before
 * the data step, because initializeViewData sets the adapter on the holder's list view.
 */
package com.brimerix.xeefit.Menu.Settings.BackgroundOptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Menu.Settings.BackgroundOptions.Adapter.BackgroundOptionAdapter;
import com.brimerix.xeefit.Model.CustomModel;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Utils.WriteResponse;

import java.util.ArrayList;
import java.util.List;

public class BackgroundOptionsFragment extends Fragment {

    private ViewHolder mViewHolder;
    private ViewData mViewData;

    private WriteResponse writeResponse = new WriteResponse();

    public static Fragment newInstance() {
        return new BackgroundOptionsFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.listView = view.findViewById(R.id.ex_fragment_background_options);
    }

    private void initializeViewData(View view) {
        mViewData = new ViewData();
        // Copies the values into a new ArrayList, so the list keeps the order values() gives now,
        // and later additions or removals in the map do not reach the adapter.
        mViewData.mListData = new ArrayList<>(DBHelper.getInstance().phoneTypes.values());
        mViewData.adapter = new BackgroundOptionAdapter(this, getActivity(), mViewData.mListData);
        mViewHolder.listView.setAdapter(mViewData.adapter);
    }

    private void initializeViewListeners(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_backgorund_options, container, false);
        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);
        return view;
    }

    private class ViewHolder {
        ExpandableListView listView;
    }

    /**
     * Keeps the list and its adapter together, so the adapter's data stays reachable from the
     * fragment.
     */
    private class ViewData {
        List<CustomModel> mListData;
        BackgroundOptionAdapter adapter;
    }
}
