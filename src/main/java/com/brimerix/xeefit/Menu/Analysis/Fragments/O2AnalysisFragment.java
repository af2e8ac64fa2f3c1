/*
 * Lists the stored daily O2 records in a RecyclerView, oldest first by date. onCreateView binds
 * the RecyclerView, then initializeViewData copies DBHelper's dbO2Data values into a new list,
 * sorts it and hands it to O2AnalysisFragmentAdapter under a vertical LinearLayoutManager.
 */
package com.brimerix.xeefit.Menu.Analysis.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimerix.xeefit.DbModel.O2DataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.Menu.Analysis.Fragments.Adapter.O2AnalysisFragmentAdapter;
import com.brimerix.xeefit.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class O2AnalysisFragment extends Fragment {

    private ViewHolder mViewHolder;
    private ViewData mViewData;

    public static Fragment newInstance() {
        Fragment fragment = new O2AnalysisFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_analysis_o2, container, false);
        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);
        return view;
    }

    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.listView = (RecyclerView) view.findViewById(R.id.lv_fragment_analysis_o2);
    }

    private void initializeViewData(View view) {
        // Guards against running before initializeViewHolder has created the holder.
        if (mViewHolder == null) {
            return;
        }
        mViewData = new ViewData();
        // Copying into a new list lets it be sorted without touching the map; the adapter is given
        // this same list.
        mViewData.mListData = new ArrayList<>(DBHelper.getInstance().dbO2Data.values());
        sort(mViewData.mListData);
        // The layout manager is built with the application context rather than the fragment's
        // activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainApplication.getInstance().getApplicationContext());
        mViewHolder.listView.setLayoutManager(layoutManager);
        mViewData.adapter = new O2AnalysisFragmentAdapter(this, getActivity(), mViewData.mListData);
        mViewHolder.listView.setAdapter(mViewData.adapter);
    }

    private void initializeViewListeners(View view) {}

    private void sort(List<O2DataDaily> listData) {
        // Sorts ascending by the natural order of getDate's values; the sort happens before the
        // adapter is created, so the first bind is already in order.
        Collections.sort(listData, ( left,  right) -> left.getDate().compareTo(right.getDate()));
    }

    private class ViewHolder {
        RecyclerView listView;
    }

    private class ViewData {
        O2AnalysisFragmentAdapter adapter;
        List<O2DataDaily> mListData;
    }
}
