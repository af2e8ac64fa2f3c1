/*
 * Lets the user pick a daily calorie target from a wheel running from 100 to 5000 in steps of 100,
 * and stores it as an int under "calorie_target" in the "x1Data" preferences. onCreateView shows
 * MainActivity's common button, builds the wheel, selects the stored value, and registers an
 * OnActionEvent with MainActivity. When that action runs, it saves the last wheel selection, shows
 * a success toast and goes back. onDestroy unregisters the action and hides the common button
 * again.
 */
package com.brimerix.xeefit.Menu.Settings.CalorieTarget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

public class CalorieTargetSettingsFragment extends Fragment {

    private ViewHolder mViewHolder;

    private int age, height, sleepTarget;
    /**
     * selectedValue holds the wheel's current item as text; the selection listener writes it and
     * the registered action parses it into an int.
     */
    private String weight, sex, selectedValue;

    private OnActionEvent listener;

    private WriteResponse writeResponse = new WriteResponse();

    public static Fragment newInstance() {
        return new CalorieTargetSettingsFragment();
    }

    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.calorie = view.findViewById(R.id.wh_fragment_calorie_target);
        mViewHolder.calorie.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance()));
        mViewHolder.calorie.setSkin(WheelView.Skin.Holo);
        mViewHolder.calorie.setWheelData(getData());
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        mViewHolder.calorie.setStyle(style);
    }

    private List<String> getData() {
        List<String> list = new ArrayList<>();
        // Builds 50 entries as strings, so they can be matched with indexOf: i=1 gives "100" and
        // i=50 gives "5000".
        for (int i = 1; i <= 50; i++)
            list.add((i * 100) + "");
        return list;
    }

    private void initializeViewData(View view) {
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
        int calorie = prefs.getInt("calorie_target", -1);
        // Looks the stored number up by its string form: a stored 1500 becomes "1500", found at
        // index 14. A missing key (-1) or any value not in the list, such as 1550, gives index -1.
        int index = getData().indexOf(calorie + "");
        mViewHolder.calorie.setSelection(index);
    }

    private void initializeViewListeners(View view) {
        mViewHolder.calorie.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedValue = (String) mViewHolder.calorie.getSelectionItem();
            }
        });
        listener = new OnActionEvent() {
            @Override
            public void action() {
                SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.putInt("calorie_target", Integer.parseInt(selectedValue));
                editor.apply();
                Toasty.success(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.property_setted), Toast.LENGTH_LONG, true).show();
                MainActivity.getInstance().onBackPressed();
            }
        };
        MainActivity.getInstance().registerAction(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerAction in initializeViewListeners, so MainActivity stops holding this
        // fragment's listener once it is gone.
        MainActivity.getInstance().unregisterAction(listener);
        MainActivity.getInstance().setVisibilityCommonButton(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MainActivity.getInstance().setVisibilityCommonButton(View.VISIBLE);
        View view = inflater.inflate(R.layout.fragment_calorie_target_settings, container, false);
        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);
        return view;
    }

    private class ViewHolder {
        WheelView calorie;
    }
}
