/*
 * Builds the body-measurement page with three Holo wheels: whole weight, a weight decimal and
 * height. The wheels are filled with generated number strings, and two of them start on preset
 * positions. WizardActivity.validateNext reads the selections through the public view holder; it
 * saves weight as the whole and decimal strings joined, and height as an integer. initializeView
 * must run before initializeViewListeners, because the latter uses the wheels it stores.
 */
package com.brimerix.xeefit.Wizard.Adapters;

import android.graphics.Color;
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

public class WizardAdapterStep3 extends Fragment {

    /**
     * Null until onCreateView; WizardActivity reads it when the wizard saves.
     */
    public ViewHolder mViewHolder;
    private static final String ARG_POSITION = "position";

    /**
     * Stores the page index in the arguments that onCreate reads.
     */
    public static WizardAdapterStep3 newInstance(int position) {
        WizardAdapterStep3 f = new WizardAdapterStep3();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws if the fragment was not created through newInstance, since the arguments would
        // then be null.
        getArguments().getInt(ARG_POSITION);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_step_3, container, false);

        initializeView(view);

        initializeViewListeners(view);
        ViewCompat.setElevation(view, 50.0f);

        return view;
    }

    /**
     * Public so WizardActivity can read each wheel's selected item.
     */
    public class ViewHolder {

        public WheelView weight, weightDouble, height;

    }

    private void initializeView(View view) {
        mViewHolder = new ViewHolder();

        // Each of these ids must exist in fragment_wizard_step_3, or the setup below dereferences
        // null.
        mViewHolder.weight = view.findViewById(R.id.wh_wizard_fragment_step_three_weight_picker);
        mViewHolder.weightDouble = view.findViewById(R.id.wh_wizard_fragment_step_three_weight_picker_double);
        mViewHolder.height = view.findViewById(R.id.wh_wizard_fragment_step_three_height_picker);

        // Adapter context comes from WizardActivity's static instance.
        mViewHolder.weight.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.weight.setSkin(WheelView.Skin.Holo);
        mViewHolder.weight.setWheelData(getDataWeight());
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        // Transparent background, gray items and light gray for the selected item; the same three
        // styles repeat for each wheel.
        style.backgroundColor = Color.TRANSPARENT;
        style.textColor = Color.GRAY;
        style.selectedTextColor = Color.LTGRAY;
        mViewHolder.weight.setStyle(style);

        mViewHolder.weightDouble.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.weightDouble.setSkin(WheelView.Skin.Holo);
        mViewHolder.weightDouble.setWheelData(getDataWeightDouble());
        WheelView.WheelViewStyle styleDouble = new WheelView.WheelViewStyle();
        styleDouble.selectedTextSize = 20;
        styleDouble.textSize = 16;
        styleDouble.backgroundColor = Color.TRANSPARENT;
        styleDouble.textColor = Color.GRAY;
        styleDouble.selectedTextColor = Color.LTGRAY;
        mViewHolder.weightDouble.setStyle(styleDouble);

        mViewHolder.height.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.height.setSkin(WheelView.Skin.Holo);
        mViewHolder.height.setWheelData(getDataHeight());
        WheelView.WheelViewStyle styleHeight = new WheelView.WheelViewStyle();
        styleHeight.selectedTextSize = 20;
        styleHeight.textSize = 16;
        styleHeight.backgroundColor = Color.TRANSPARENT;
        styleHeight.textColor = Color.GRAY;
        styleHeight.selectedTextColor = Color.LTGRAY;
        mViewHolder.height.setStyle(styleHeight);

        // Selections are list indexes: height index 100 is 50+100 = "150", and weight index 30 is
        // 30+30 = "60"; the decimal wheel is not set here.
        mViewHolder.height.setSelection(100);
        mViewHolder.weight.setSelection(30);
    }

    private void initializeViewListeners(View view) {
        // Each listener gets the index and the String item; the activity reads the final picks
        // with getSelectionItem instead.
        mViewHolder.weight.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });

        mViewHolder.height.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });

        mViewHolder.weightDouble.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });

    }

    /**
     * 221 entries, "30" to "250"; the item at index i is 30+i.
     */
    private List<String> getDataWeight() {

        List<String> list = new ArrayList<>();

        for (int i = 30; i <= 250; i++) {
            list.add(i + "");
        }

        return list;
    }

    /**
     * Ten entries, ".0" to ".9". The activity appends the chosen one as text to the whole weight,
     * e.g. "60" + ".5" = "60.5".
     */
    private List<String> getDataWeightDouble() {

        List<String> list = new ArrayList<>();

        for (int i = 0; i <= 9; i++) {
            list.add("." + i);
        }

        return list;
    }

    /**
     * 201 entries, "50" to "250"; index i is 50+i. The activity parses the pick with
     * Integer.valueOf, which every entry here satisfies.
     */
    private List<String> getDataHeight() {

        List<String> list = new ArrayList<>();

        for (int i = 50; i <= 250; i++) {
            list.add(i + "");
        }

        return list;
    }

}
