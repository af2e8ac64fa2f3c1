/*
 * Builds a page with two Holo wheels, one for the weight unit and one for the distance unit, each
 * holding a metric and an imperial entry from string resources. onCreateView inflates the layout,
 * then fills and styles the wheels before attaching their selection listeners. The listeners need
 * the views that initializeView finds. The wheels' adapter context and the unit strings come from
 * WizardActivity's static instance, not from this fragment.
 */
package com.brimerix.xeefit.Wizard.Adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Wizard.WizardActivity;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class WizardAdapterStep2 extends Fragment implements View.OnClickListener {

    /**
     * Set in initializeView; holds the two unit wheels.
     */
    private ViewHolder mViewHolder;
    private static final String ARG_POSITION = "position";

    /**
     * Puts the page index into the arguments that onCreate reads.
     */
    public static WizardAdapterStep2 newInstance(int position) {
        WizardAdapterStep2 f = new WizardAdapterStep2();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments exist only when the fragment came from newInstance; otherwise getInt is called
        // on null and this throws.
        getArguments().getInt(ARG_POSITION);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_step_2, container, false);

        // initializeView has to run first, because the listener setup below dereferences the
        // wheels it stores.
        initializeView(view);
        initializeViewData(view);
        initializeViewListeners(view);
        ViewCompat.setElevation(view, 50.0f);

        return view;
    }

    private void initializeViewListeners(View view) {

        // The selected index follows getDataWeight's order: 0 is metric, 1 is imperial.
        mViewHolder.unitWeight.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });

        // Index 0 is the metric length unit and 1 the imperial one, as built by getDataLength.
        mViewHolder.unitDistance.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });

    }

    private void initializeView(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.unitWeight = view.findViewById(R.id.wh_wizard_fragment_step_two_weight_picker);
        mViewHolder.unitDistance = view.findViewById(R.id.wh_wizard_fragment_step_two_distance_picker);

        // Each wheel gets its adapter, skin and data in turn, then a style with 20 for the
        // selected text size and 16 for the others.
        mViewHolder.unitWeight.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.unitWeight.setSkin(WheelView.Skin.Holo);
        mViewHolder.unitWeight.setWheelData(getDataWeight());
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        // Transparent background with white text; the Holo selection border uses the app's main
        // colour.
        style.backgroundColor = getResources().getColor(android.R.color.transparent);
        style.textColor = getResources().getColor(R.color.white);
        style.selectedTextColor = getResources().getColor(R.color.white);
        style.holoBorderColor = getResources().getColor(R.color.app_main3);
        mViewHolder.unitWeight.setStyle(style);

        // Same setup as the weight wheel, but with the length units.
        mViewHolder.unitDistance.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.unitDistance.setSkin(WheelView.Skin.Holo);
        mViewHolder.unitDistance.setWheelData(getDataLength());
        WheelView.WheelViewStyle styleDistance = new WheelView.WheelViewStyle();
        styleDistance.selectedTextSize = 20;
        styleDistance.textSize = 16;
        styleDistance.backgroundColor = getResources().getColor(android.R.color.transparent);
        styleDistance.textColor = getResources().getColor(R.color.white);
        styleDistance.selectedTextColor = getResources().getColor(R.color.white);
        styleDistance.holoBorderColor = getResources().getColor(R.color.app_main3);
        mViewHolder.unitDistance.setStyle(styleDistance);
    }

    /**
     * Two entries, metric at index 0 and imperial at index 1.
     */
    private List<String> getDataWeight() {

        List<String> list = new ArrayList<>();

        // Resolved through the activity's static instance, which WizardActivity's onCreate sets.
        list.add(WizardActivity.getInstance().getResources().getString(R.string.unit_metric_weight));
        list.add(WizardActivity.getInstance().getResources().getString(R.string.unit_imperial_weight));

        return list;
    }

    /**
     * Same two-entry layout as getDataWeight, using the height unit strings.
     */
    private List<String> getDataLength() {

        List<String> list = new ArrayList<>();

        list.add(WizardActivity.getInstance().getResources().getString(R.string.unit_metric_height));
        list.add(WizardActivity.getInstance().getResources().getString(R.string.unit_imperial_height));

        return list;
    }

    private void initializeViewData(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Holds the wheels found in initializeView.
     */
    class ViewHolder {

        WheelView unitWeight, unitDistance;

    }

}
