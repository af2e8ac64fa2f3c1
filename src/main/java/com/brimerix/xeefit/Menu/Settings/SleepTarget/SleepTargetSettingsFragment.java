/*
 * Lets the user pick a nightly sleep target on a wheel and stores it in minutes under
 * "sleep_target" in the "x1Data" preferences. onCreateView shows MainActivity's common button,
 * fills the wheel from getData, preselects the label rebuilt from the stored minutes, then
 * registers an OnActionEvent with MainActivity. When that action runs it parses the label last
 * reported by the selection listener back into minutes, saves it, calls the device model's
 * setUserInfo, shows a success toast and goes back. onDestroy unregisters the action and hides the
 * common button, so the two lifecycle methods must stay paired.
 */
package com.brimerix.xeefit.Menu.Settings.SleepTarget;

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

public class SleepTargetSettingsFragment extends Fragment {

    private ViewHolder mViewHolder;
    /**
     * Label text last reported by the wheel listener; action() overwrites it with the minute count
     * as text just before saving.
     */
    private String selectedValue;
    private String weight;
    private int age, height, stepTarget;
    private String sex;
    private WriteResponse writeResponse = new WriteResponse();
    private OnActionEvent listener;
    private boolean mConnection = false;

    private class ViewHolder {
        WheelView sleep;
    }

    /**
     * Must run before initializeViewData, which selects an index within the data loaded here.
     */
    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.sleep = (WheelView) view.findViewById(R.id.wh_fragment_sleep_target);
        mViewHolder.sleep.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance())); //文本数据源
        mViewHolder.sleep.setSkin(WheelView.Skin.Holo); // common skin
        mViewHolder.sleep.setWheelData(getData());  // 数据集合
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        mViewHolder.sleep.setStyle(style);
    }

    /**
     * Builds 31 labels in ascending half-hour order: index 0 is 30 minutes, then for each hour h
     * from 1 to 15 the whole-hour label sits at index 2h-1 and the h-and-a-half label at 2h, so 7
     * hours is at 13 and 7 hours 30 at 14.
     */
    private List<String> getData() {
        List<String> numbers = new ArrayList<String>();
        String mn = "30" + MainActivity.getInstance().getResources().getString(R.string.sleep_target_mn);
        numbers.add(mn);

        for (int i = 1; i <= 15; i++) {
            String hr = String.valueOf(i) + MainActivity.getInstance().getResources().getString(R.string.sleep_target_hr);
            // These strings must match, character for character, the ones initializeViewData
            // builds, because it finds the current selection with indexOf.
            String hrMn = String.valueOf(i) + MainActivity.getInstance().getResources().getString(R.string.sleep_target_hr_space) + "30" + MainActivity.getInstance().getResources().getString(R.string.sleep_target_mn);
            numbers.add(hr);
            numbers.add(hrMn);
        }

        return numbers;
    }

    private void initializeViewData(final View view) {
        SharedPreferences prefSettings = MainActivity.getInstance().getSharedPreferences("x1Data", 0);
        int number = prefSettings.getInt("sleep_target", -1);
        // Splits the stored minutes into hours and leftover minutes and rebuilds the matching
        // label: 450 gives 7 and 30, the hour-and-minute form at index 14; 420 gives the
        // whole-hour form at index 13; 30 has zero hours, so the minutes-only form at index 0.
        int val = number % 60;
        number = number / 60;
        String label = "";
        if (number == 0)
            label = String.valueOf(val) + MainActivity.getInstance().getResources().getString(R.string.sleep_target_mn);
        else if (val != 0)
            label = String.valueOf(number) + MainActivity.getInstance().getResources().getString(R.string.sleep_target_hr_space) + String.valueOf(val) + MainActivity.getInstance().getResources().getString(R.string.sleep_target_mn);
        else
            label = String.valueOf(number) + MainActivity.getInstance().getResources().getString(R.string.sleep_target_hr);
        int index = 0;
        List<String> labels = getData();
        // indexOf returns -1 when no label matches, as with the -1 default when nothing is stored,
        // which builds -1 followed by the minute unit.
        index = labels.indexOf(label);
        mViewHolder.sleep.setSelection(index);
    }

    private void initializeViewListeners(View view) {

        mViewHolder.sleep.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedValue = (String) mViewHolder.sleep.getSelectionItem();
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
                stepTarget = prefSettings.getInt("step_target", -1);
                double d = Double.valueOf(weight);

                int minutes = 0;
                // A label with one space splits into hour text and minute text, one without stays
                // a single part; the resource strings later passed to split are read as regular
                // expressions, as String.split always does.
                String[] parts = selectedValue.split(" ");
                String[] hourParts = parts[0].split(MainActivity.getInstance().getResources().getString(R.string.sleep_target_hr));

                if (parts.length == 2) {

                    String[] minuteParts = parts[1].split(MainActivity.getInstance().getResources().getString(R.string.sleep_target_mn));
                    // For the 7-hours-30 label, hourParts[0] is 7 and minuteParts[0] is 30, so
                    // minutes = 7 * 60 + 30 = 450.
                    minutes = Integer.valueOf(hourParts[0]) * 60 + Integer.valueOf(minuteParts[0]);
                } else {
                    // A single part is either minutes alone (30 gives 30) or whole hours (7 gives
                    // 7 * 60 = 420). If it matches neither resource string, minutes stays 0 and 0 is
                    // saved.
                    if(parts[0].contains(MainActivity.getInstance().getResources().getString(R.string.sleep_target_mn))){
                        minutes = Integer.valueOf(parts[0].split(MainActivity.getInstance().getResources().getString(R.string.sleep_target_mn))[0]);

                    }
                    else if(parts[0].contains(MainActivity.getInstance().getResources().getString(R.string.sleep_target_hr))){
                        minutes = Integer.valueOf(parts[0].split(MainActivity.getInstance().getResources().getString(R.string.sleep_target_hr))[0]) * 60;
                    }


                }
                selectedValue = String.valueOf(minutes);

                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so reads of this file later in the process already see the new
                    // value when setUserInfo is called.
                    prefSettings.edit().putInt("sleep_target", Integer.parseInt(selectedValue)).apply();


                    DBHelper.getInstance().mDeviceModel.setUserInfo();


                Toasty.success(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.property_setted), Toasty.LENGTH_LONG, true).show();
                MainActivity.getInstance().onBackPressed();


            }
        };
        // onDestroy removes this same listener reference, so a new listener object here must also
        // be the one unregistered there.
        MainActivity.getInstance().registerAction(listener);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sleep_target_settings, container, false);

        // 1 - CommonButton Show
        MainActivity.getInstance().setVisibilityCommonButton(View.VISIBLE);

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
