/*
 * Lists every stored activity record in a vertical RecyclerView. onCreateView binds the list view,
 * then copies the values of dbActivityData into a new list, sorts it by type with the highest
 * first, and passes it to the adapter together with this fragment and its host activity. Because
 * the values are copied, sorting does not reorder the map.
 */
package com.brimerix.xeefit.Menu.Analysis.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimerix.xeefit.DbModel.ActivityData;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.Menu.Analysis.Fragments.Adapter.SportAnalysisFragmentAdapter;
import com.brimerix.xeefit.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SportAnalysisFragment extends Fragment {
  private class ViewHolder {
    RecyclerView listView;
  }

  /**
   * Keeps the list and the adapter it was given together, so both stay reachable from the
   * fragment.
   */
  private class ViewData {
    List<ActivityData> mListData;
    SportAnalysisFragmentAdapter adapter;
  }

  private ViewHolder mViewHolder;
  private ViewData mViewData;

  public static Fragment newInstance() {
    return new SportAnalysisFragment();
  }

  private void initializeViewHolder(View view) {
    mViewHolder = new ViewHolder();
    mViewHolder.listView = (RecyclerView) view.findViewById(R.id.lv_fragment_analysis_sport);
  }

  private void initializeViewData(View view) {
    // Without a bound list view there is nothing to fill.
    if (mViewHolder == null) {
      return;
    }
    mViewData = new ViewData();
    mViewData.mListData = new ArrayList<>(DBHelper.getInstance().dbActivityData.values());
    sort(mViewData.mListData);
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MainApplication.getInstance().getApplicationContext());
    mViewHolder.listView.setLayoutManager(layoutManager);
    mViewData.adapter = new SportAnalysisFragmentAdapter(this, this.getActivity(), mViewData.mListData);
    mViewHolder.listView.setAdapter(mViewData.adapter);

  }

  // Sorts by type, highest first
  private void sort(List<ActivityData> data) {
    // The comparator returns 1 when a's type is lower, so types 1, 3, 2 sort to 3, 2, 1.
    // Collections.sort is stable, so records of equal type keep the map's iteration order.
    Collections.sort(data, (ActivityData a, ActivityData b) -> {
      if(a.getType()  < b.getType())
        return 1;
      if(a.getType()  > b.getType())
        return -1;
      return 0;
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_analysis_sport, container, false);
    initializeViewHolder(view);
    initializeViewData(view);
    initializeViewListeners(view);
    return view;
  }

  private void initializeViewListeners(View view) {}
}
