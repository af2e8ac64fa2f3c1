/*
 * Shows two wheel pickers, one for the weight unit and one for the length unit, each holding
 * exactly two localized entries: metric at index 0 and imperial at index 1. onCreateView inflates
 * the layout, builds and styles the wheels, selects a starting entry on each, and then attaches
 * selection listeners. Resources and the adapters' context come from MainActivity.getInstance()
 * rather than from the fragment, so that activity must exist whenever this view is created. The
 * two wheels share no state; the index order fixed by getDataWeight and getDataLength ties the
 * data, the initial selection and the listener positions together.
 */
package com.brimerix.xeefit.Menu.Settings.UnitSettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.R;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class UnitSettingsFragment extends Fragment {

    /**
     * GUI Members
     **/
    private ViewHolder mViewHolder;

    /***********************************************************************************************/

    /**
     * GUI Elements
     **/

    private class ViewHolder {
        /**
         * Both wheels list their entries in the same order, metric first, so a position of 0 or 1
         * means the same thing on either wheel.
         */
        WheelView weight;
        WheelView length;
    }

    /***********************************************************************************************/

    /**
     * Factory
     **/

    public static Fragment newInstance() {
        return new UnitSettingsFragment();
    }

    /***********************************************************************************************/

    /**
     * Initialization View Holder
     **/

    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.weight = (WheelView) view.findViewById(R.id.wh_fragment_unit_settings_weight);
        mViewHolder.length = (WheelView) view.findViewById(R.id.wh_fragment_unit_settings_length);

        // MainActivity.getInstance() must return a live activity here, because getDataWeight below
        // dereferences it for resources.
        mViewHolder.weight.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance()));
        mViewHolder.weight.setSkin(WheelView.Skin.Holo);
        // The adapter set just above renders this two-string list, so the data goes in after the
        // adapter.
        mViewHolder.weight.setWheelData(getDataWeight());

        // Each wheel gets its own style object, with the selected entry drawn at size 20 and the
        // others at 16.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        mViewHolder.weight.setStyle(style);

        mViewHolder.length.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance()));
        mViewHolder.length.setSkin(WheelView.Skin.Holo);
        mViewHolder.length.setWheelData(getDataLength());

        WheelView.WheelViewStyle style2 = new WheelView.WheelViewStyle();
        style2.selectedTextSize = 20;
        style2.textSize = 16;
        mViewHolder.length.setStyle(style2);
    }

    /***********************************************************************************************/

    private List<String> getDataWeight() {
        List<String> mData = new ArrayList<>();
        // The insertion order sets the indices that initializeViewData and the listeners depend
        // on: metric is 0 and imperial is 1.
        mData.add(MainActivity.getInstance().getResources().getString(R.string.unit_metric_weight));
        mData.add(MainActivity.getInstance().getResources().getString(R.string.unit_imperial_weight));
        return mData;
    }

    /***********************************************************************************************/

    private List<String> getDataLength() {
        List<String> mData = new ArrayList<>();
        // The length wheel is filled from the height string resources.
        mData.add(MainActivity.getInstance().getResources().getString(R.string.unit_metric_height));
        mData.add(MainActivity.getInstance().getResources().getString(R.string.unit_imperial_height));
        return mData;
    }

    /***********************************************************************************************/

    /**
     * Initialization View Data
     **/

    private void initializeViewData(View view) {
        // The match is against the same string resources the wheels are filled from, so it
        // holds in every language.
        int position = getDataLength().indexOf(MainActivity.getInstance().getResources().getString(R.string.unit_imperial_height));
        // Traced: the list is [metric, imperial], so indexOf gives 1 and imperial is selected.
        // Only if both height strings were identical would it return the first match, 0.
        mViewHolder.length.setSelection(position);

        // This works the same way as the length wheel: position2 is 1, imperial, unless the two
        // weight strings are identical.
        int position2 = getDataWeight().indexOf(MainActivity.getInstance().getResources().getString(R.string.unit_imperial_weight));
        mViewHolder.weight.setSelection(position2);
    }

    /***********************************************************************************************/

    /**
     * Initialization View Listeners
     **/

    private void initializeViewListeners(View view) {
        // The wheel reports the chosen index here, 0 for metric and 1 for imperial, following the
        // order in getDataWeight.
        mViewHolder.weight.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {

            }
        });

        // Indices follow the getDataLength order: 0 is metric height, 1 is imperial height.
        mViewHolder.length.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {

            }
        });
    }

    /***********************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.fragment_unit_settings, container, false);

        // Initialization must come first, because the selection and listener steps both
        // dereference the wheels in mViewHolder.
        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);

        return view;
    }

}
