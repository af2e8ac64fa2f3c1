/*
 * Builds a tabbed analysis screen: on view creation it sets the activity's title, then fills a
 * ViewPager with one child fragment per analysis kind that the current device model flags as
 * enabled, and binds the tab strip to that pager. initializeViewHolder must run before
 * initializeViewData, which returns without doing anything while the holder is null. The pager
 * adapter keeps a fragment list and a title list side by side, so an index means the same page in
 * both. The order in which kinds are added fixes the tab order.
 */
package com.brimerix.xeefit.Menu.Analysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brimerix.xeefit.Consts.ANALYSIS;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.Menu.Analysis.Fragments.BloodAnalysisFragment;
import com.brimerix.xeefit.Menu.Analysis.Fragments.CalorieAnalysisFragment;
import com.brimerix.xeefit.Menu.Analysis.Fragments.HeartAnalysisFragment;
import com.brimerix.xeefit.Menu.Analysis.Fragments.O2AnalysisFragment;
import com.brimerix.xeefit.Menu.Analysis.Fragments.SleepAnalysisFragment;
import com.brimerix.xeefit.Menu.Analysis.Fragments.SportAnalysisFragment;
import com.brimerix.xeefit.Menu.Analysis.Fragments.StepAnalysisFragment;
import com.brimerix.xeefit.R;

import java.util.ArrayList;
import java.util.List;

public class AnalysisFragment extends Fragment {

	/**
	 * Null until initializeViewHolder runs; every later step reads the views through it.
	 */
	private ViewHolder mViewHolder;

	// View Ecapsulation
	private void initializeViewHolder(@NonNull View view) {
		mViewHolder = new ViewHolder();
		mViewHolder.tabLayout = view.findViewById(R.id.fragment_analysis_tab_layout);
		mViewHolder.pager = view.findViewById(R.id.fragment_analysis_tab_layout_pager);
	}

	/**
	 * Tabs appear in the order step, heart, sleep, calorie, sport, O2, blood, and only for kinds
	 * whose deviceAnalysis flag is true. With every flag false the pager gets an adapter with zero
	 * pages and the tab strip is empty.
	 */
	private void initializeViewData(@NonNull View view) {
		if (mViewHolder == null)
			return;

		// Each call creates a new ViewData, and with it a new adapter, because the adapter is
		// built in ViewData's field initializer from this fragment's child fragment manager.
		ViewData mViewData = new ViewData();

		if (DBHelper.getInstance().mDeviceModel.deviceAnalysis.get(ANALYSIS.STEP)) {
			mViewData.adapter.addFragment(StepAnalysisFragment.newInstance(), MainActivity.getInstance().getResources().getString(R.string.analysis_step));
		}

		if (DBHelper.getInstance().mDeviceModel.deviceAnalysis.get(ANALYSIS.HEART)) {
			mViewData.adapter.addFragment(HeartAnalysisFragment.newInstance(), MainActivity.getInstance().getResources().getString(R.string.analysis_heart));
		}

		if (DBHelper.getInstance().mDeviceModel.deviceAnalysis.get(ANALYSIS.SLEEP)) {
			mViewData.adapter.addFragment(SleepAnalysisFragment.newInstance(), MainActivity.getInstance().getResources().getString(R.string.analysis_sleep));
		}

		if (DBHelper.getInstance().mDeviceModel.deviceAnalysis.get(ANALYSIS.CALORIE)) {
			mViewData.adapter.addFragment(CalorieAnalysisFragment.newInstance(), MainActivity.getInstance().getResources().getString(R.string.analysis_calorie));
		}

		if (DBHelper.getInstance().mDeviceModel.deviceAnalysis.get(ANALYSIS.SPORT)) {
			mViewData.adapter.addFragment(SportAnalysisFragment.newInstance(), MainActivity.getInstance().getResources().getString(R.string.analysis_sport));
		}

		if (DBHelper.getInstance().mDeviceModel.deviceAnalysis.get(ANALYSIS.O2)) {
			mViewData.adapter.addFragment(O2AnalysisFragment.newInstance(), MainActivity.getInstance().getResources().getString(R.string.analysis_o2));
		}

		if (DBHelper.getInstance().mDeviceModel.deviceAnalysis.get(ANALYSIS.BLOOD)) {
			mViewData.adapter.addFragment(BloodAnalysisFragment.newInstance(), MainActivity.getInstance().getResources().getString(R.string.analysis_blood));
		}


		mViewHolder.pager.setAdapter(mViewData.adapter);
		// Called after setAdapter so the tabs can be built from the adapter's getPageTitle values.
		mViewHolder.tabLayout.setupWithViewPager(mViewHolder.pager);

	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_analysis, container, false);

		// The title view belongs to the shared MainActivity instance, so every time this screen's
		// view is created it overwrites whatever title was shown before.
		MainActivity.getInstance().mTitle.setText(MainActivity.getInstance().getResources().getString(R.string.analysis));

		initializeViewHolder(view);
		initializeViewData(view);
		initializeViewListeners(view);

		return view;
	}

	private void initializeViewListeners(View view) {
	}

	private class ViewData {
		/**
		 * Uses the child fragment manager, so the page fragments are nested under this fragment
		 * rather than the activity.
		 */
		final ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
	}


	/**
	 * Keeps the pages in the order addFragment was called; getItem and getPageTitle both index
	 * into lists that grow together.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragmentList = new ArrayList<>();
		private final List<String> mFragmentTitleList = new ArrayList<>();

		ViewPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			// A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from the
			// list.
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		/**
		 * Appends to both lists in the same call, which keeps a fragment and its title at the same
		 * index.
		 */
		void addFragment(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitleList.get(position);
		}
	}

	private class ViewHolder {
		TabLayout tabLayout;
		ViewPager pager;
	}
}
