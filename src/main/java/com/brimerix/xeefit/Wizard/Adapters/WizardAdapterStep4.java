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

/**
 * Daily targets page. WizardActivity reads each wheel's selected string: steps and calories as
 * plain numbers, sleep as an hours/minutes label it turns into minutes.
 */
public class WizardAdapterStep4 extends Fragment {

    public ViewHolder mViewHolder;
    private static final String ARG_POSITION = "position";

    public static WizardAdapterStep4 newInstance(int position) {
        WizardAdapterStep4 f = new WizardAdapterStep4();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments().getInt(ARG_POSITION);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_step_4, container, false);

        initializeView(view);

        ViewCompat.setElevation(view, 50.0f);

        return view;
    }

    public class ViewHolder {

        /**
         * targetStep holds the daily steps, targetSleep the nightly sleep and targetCalorie the
         * daily kcal.
         */
        public WheelView targetStep, targetSleep, targetCalorie;

    }

    /**
     * Each wheel gets its own adapter and a style using Color constants, not resource ids.
     */
    private void initializeView(View view) {
        mViewHolder = new ViewHolder();

        mViewHolder.targetStep = view.findViewById(R.id.wh_wizard_fragment_step_four_step_picker);
        mViewHolder.targetSleep = view.findViewById(R.id.wh_wizard_fragment_step_four_sleep_picker);
        mViewHolder.targetCalorie = view.findViewById(R.id.wh_wizard_fragment_step_four_calorie_picker);

        mViewHolder.targetStep.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.targetStep.setSkin(WheelView.Skin.Holo);
        mViewHolder.targetStep.setWheelData(getDataStep());
        WheelView.WheelViewStyle styleStep = new WheelView.WheelViewStyle();
        styleStep.selectedTextSize = 20;
        styleStep.textSize = 16;
        styleStep.backgroundColor = Color.TRANSPARENT;
        styleStep.textColor = Color.GRAY;
        styleStep.selectedTextColor = Color.LTGRAY;
        mViewHolder.targetStep.setStyle(styleStep);

        mViewHolder.targetSleep.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.targetSleep.setSkin(WheelView.Skin.Holo);
        mViewHolder.targetSleep.setWheelData(getDataSleep());
        WheelView.WheelViewStyle styleSleep = new WheelView.WheelViewStyle();
        styleSleep.selectedTextSize = 20;
        styleSleep.textSize = 16;
        styleSleep.backgroundColor = Color.TRANSPARENT;
        styleSleep.textColor = Color.GRAY;
        styleSleep.selectedTextColor = Color.LTGRAY;
        mViewHolder.targetSleep.setStyle(styleSleep);

        mViewHolder.targetCalorie.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.targetCalorie.setSkin(WheelView.Skin.Holo);
        mViewHolder.targetCalorie.setWheelData(getDataCalorie());
        WheelView.WheelViewStyle styleCalorie = new WheelView.WheelViewStyle();
        styleCalorie.selectedTextSize = 20;
        styleCalorie.textSize = 16;
        styleCalorie.backgroundColor = Color.TRANSPARENT;
        styleCalorie.textColor = Color.GRAY;
        styleCalorie.selectedTextColor = Color.LTGRAY;
        mViewHolder.targetCalorie.setStyle(styleCalorie);

        // setSelection takes list indexes, not values: step index 9 is "10000", sleep index 15 is
        // 8 hours and calorie index 4 is "500".
        mViewHolder.targetStep.setSelection(9);
        mViewHolder.targetSleep.setSelection(15);
        mViewHolder.targetCalorie.setSelection(4);
    }

    /**
     * 1000 to 65000 in steps of 1000, index i is value (i+1)*1000, the same list as the step
     * target settings. They must stay plain integer text.
     */
    private List<String> getDataStep() {

        List<String> list = new ArrayList<>();

        for (int i = 1; i <= 65; i++) {
            list.add((i * 1000) + "");
        }

        return list;
    }

    /**
     * 31 labels from 30 minutes to 15 hours 30 in 30-minute steps: "30" + wizard_mn, then for each
     * hour h, h + wizard_hr and h + wizard_hr + " " + "30" + wizard_mn. So h hours is index 2h-1.
     * The single space is what WizardActivity splits hours from minutes on.
     */
    private List<String> getDataSleep() {
        String hr = getResources().getString(R.string.wizard_hr);
        String mn = getResources().getString(R.string.wizard_mn);

        List<String> list = new ArrayList<>();
        list.add("30" + mn);

        for (int i = 1; i <= 15; i++) {
            list.add(i + hr);
            list.add(i + hr + " " + "30" + mn);
        }

        return list;
    }

    /**
     * 100 to 5000 in steps of 100, index i is value (i+1)*100, the same list as the calorie target
     * settings. They must stay plain integer text.
     */
    private List<String> getDataCalorie() {

        List<String> list = new ArrayList<>();

        for (int i = 1; i <= 50; i++) {
            list.add((i * 100) + "");
        }

        return list;
    }

}
