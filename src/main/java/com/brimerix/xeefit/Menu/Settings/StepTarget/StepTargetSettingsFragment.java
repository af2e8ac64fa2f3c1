/*
 * Lets the user pick a daily step target from a wheel of thousands and stores it under
 * "step_target" in the "x1Data" preferences. onCreateView shows MainActivity's common button,
 * fills the wheel, preselects the stored value and registers an OnActionEvent. The wheel's
 * selection listener keeps the chosen label; the action parses it, saves it, calls the device
 * model's setUserInfo, shows a success toast and goes back. onDestroy unregisters that action and
 * hides the common button.
 */
package com.brimerix.xeefit.Menu.Settings.StepTarget;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brimerix.xeefit.Consts.PREF_FILES;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Utils.OnActionEvent;
import com.brimerix.xeefit.Utils.WriteResponse;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

// fragment_step_target_settings layout in kullanilir.
// Kullanicinin gunde atmak istedigi adim miktarini secmesini saglar.
public class StepTargetSettingsFragment extends Fragment {

    private ViewHolder mViewHolder;
    /**
     * Label last reported by the wheel; the wheel only holds getData's plain-digit labels, so
     * parseInt reads it directly, e.g. "8000" as 8000.
     */
    private String selectedValue;
    private OnActionEvent listener;
    private String weight, sex;
    private int age, height, sleepTarget;
    private WriteResponse writeResponse = new WriteResponse();

    private class ViewHolder {
        WheelView step;
    }

    /**
     * Factory for the fragment; it takes no arguments.
     */
    public static Fragment newInstance() {

        return new StepTargetSettingsFragment();
    }

    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.step = (WheelView) view.findViewById(R.id.wh_fragment_step_target);
        mViewHolder.step.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance())); // 文本数据源
        mViewHolder.step.setSkin(WheelView.Skin.Holo); // common skin
        mViewHolder.step.setWheelData(getData());  // 数据集合
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        mViewHolder.step.setStyle(style);
    }

    private List<String> getData() {
        List<String> numbers = new ArrayList<String>();
        // 1000 .. 65000, in steps of 1000
        for (int i = 1; i <= 65; i++) {
            // The label at index i is (i + 1) * 1000, so a stored target finds its index by exact
            // text.
            String k = String.valueOf(i * 1000);
            numbers.add(k);
        }

        return numbers;
    }

    private void initializeViewData(final View view) {
        SharedPreferences prefSettings = MainApplication.getInstance().getSharedPreferences("x1Data", 0);
        // 8000 gives label "8000" at index 7; a value outside 1000 to 65000, not a multiple of
        // 1000, or the -1 default is not found and indexOf returns -1.
        int number = prefSettings.getInt("step_target", -1);
        String label = String.valueOf(number);
        int index = 0;
        List<String> labels = getData();
        index = labels.indexOf(label);
        mViewHolder.step.setSelection(index);
    }

    private void initializeViewListeners(View view) {

        // 1 - Listener
        mViewHolder.step.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedValue = (String) mViewHolder.step.getSelectionItem();
            }
        });
        listener = new OnActionEvent() {
            @Override
            public void action() {

                SharedPreferences prefSettings = MainApplication.getInstance().getSharedPreferences("x1Data", 0);
                age = prefSettings.getInt("age", -1);
                weight = prefSettings.getString("weight", PREF_FILES.NOT_EXIST_STRING);
                height = prefSettings.getInt("height", -1);
                sex = prefSettings.getString("sex", PREF_FILES.NOT_EXIST_STRING);
                sleepTarget = prefSettings.getInt("sleep_target", -1);

                // 1- Setting Step Target
                {
                    // The value is put before setUserInfo and again after it; apply() makes each
                    // put visible at once to later reads of this file in the process.
                    prefSettings.edit().putInt("step_target", Integer.parseInt(selectedValue)).apply();

                    DBHelper.getInstance().mDeviceModel.setUserInfo();

                    prefSettings.edit().putInt("step_target", Integer.parseInt(selectedValue)).apply();
                }


                Toasty.success(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.property_setted), Toasty.LENGTH_LONG, true).show();
                MainActivity.getInstance().onBackPressed();
            }
        };
        // Paired with unregisterAction in onDestroy, which passes this same listener reference.
        MainActivity.getInstance().registerAction(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 1 - CommonButton Show
        MainActivity.getInstance().setVisibilityCommonButton(View.VISIBLE);

        // Assign id's of layout in fragmentview
        View view = inflater.inflate(R.layout.fragment_step_target_settings, container, false);

        // 2 - ViewHolder
        initializeViewHolder(view);

        // 3 - ViewData
        initializeViewData(view);

        // 4 - ViewListerners
        initializeViewListeners(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MainActivity.getInstance().unregisterAction(listener);
        // 1 - CommonButton Hide
        MainActivity.getInstance().setVisibilityCommonButton(View.GONE);
    }


}
