/*
 * Shows every stored daily blood record in a vertical RecyclerView, oldest date first.
 * onCreateView inflates the layout, looks up the list view, and then builds the data: it copies
 * the values of dbBloodData into a new list, sorts that list by date, and hands the same list
 * instance to the adapter. If the holder has not been set, initializeViewData leaves the list
 * without a layout manager or adapter.
 */
package com.brimerix.xeefit.Menu.Analysis.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimerix.xeefit.DbModel.BloodDataDaily;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.Menu.Analysis.Fragments.Adapter.BloodAnalysisFragmentAdapter;
import com.brimerix.xeefit.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BloodAnalysisFragment extends Fragment {

	private ViewHolder mViewHolder;
	private ViewData mViewData;

	public static Fragment newInstance() {
		return new BloodAnalysisFragment();
	}

	// View Ecapsulation
	private void initializeViewHolder(@NonNull View view) {
		mViewHolder = new ViewHolder();
		mViewHolder.listView = view.findViewById(R.id.lv_fragment_analysis_blood);

	}

	private void initializeViewData(@NonNull View view) {
		if (mViewHolder == null)
			return;

		mViewData = new ViewData();
		// Copies the map's values into a new ArrayList, because Collections.sort needs a List.
		mViewData.mListData = new ArrayList<>(DBHelper.getInstance().dbBloodData.values());

		sort(mViewData.mListData);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainApplication.getInstance().getApplicationContext());
		mViewHolder.listView.setLayoutManager(linearLayoutManager);

		// The adapter receives the same list object that was just sorted, so it shows the rows in
		// date order.
		mViewData.adapter = new BloodAnalysisFragmentAdapter(this, getActivity(), mViewData.mListData);
		mViewHolder.listView.setAdapter(mViewData.adapter);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_analysis_blood, container, false);

		initializeViewHolder(view);
		initializeViewData(view);
		initializeViewListeners(view);

		return view;
	}

	/**
	 * Sorts in place by the natural order of getDate() values, oldest first. A record whose
	 * getDate() returns null throws NullPointerException when it is the left side of a comparison.
	 */
	private void sort(List<BloodDataDaily> graphData) {
		Collections.sort(graphData, (bloodDataDaily, t1) -> bloodDataDaily.getDate().compareTo(t1.getDate()));

	}

	private void initializeViewListeners(View view) {

	}


	private class ViewHolder {
		RecyclerView listView;
	}

	private class ViewData {
		BloodAnalysisFragmentAdapter adapter;
		List<BloodDataDaily> mListData;
	}
}
