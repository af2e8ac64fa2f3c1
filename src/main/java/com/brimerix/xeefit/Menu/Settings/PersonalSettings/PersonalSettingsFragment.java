/*
 * Lets the user view and change sex, birth date, weight and height, stored in the "x1Data" shared
 * preferences. onCreateView inflates the layout and then builds the view holder and wheels, fills
 * them from preferences, and installs listeners, in that order because each step uses views the
 * step before set up. The wheel listeners copy each selection into string fields. An action
 * registered with MainActivity later combines those fields, saves them with a computed age, calls
 * setUserInfo on the device model when the saved device is connected, and navigates back.
 * onDestroy unregisters that action and hides the common button again.
 */
package com.brimerix.xeefit.Menu.Settings.PersonalSettings;

import android.bluetooth.BluetoothProfile;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.veepoo.protocol.model.enums.ESex;
import com.brimerix.xeefit.Consts.CSEX;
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
import java.util.Calendar;
import java.util.List;

public class PersonalSettingsFragment extends Fragment {

    private static final String TAG = "Notification";

    /**
     * Null until onCreateView runs initializeViewHolder, so every other method here depends on
     * being called after it.
     */
    private ViewHolder mViewHolder;

    private KProgressHUD hud;

    /**
     * Kept as a field so onDestroy can unregister the same instance that initializeViewListeners
     * registered.
     */
    private OnActionEvent listener;

    private int stepTarget;
    private int sleepTarget;

    private String sex;
    private String weight;
    private int height;
    private int age;

    /**
     * Raw wheel selections: the integer weight part such as "72", the decimal part such as ".5",
     * and the height such as "175". The action concatenates the first two into "72.5".
     */
    private String selectedWeightValue;
    private String selectedWeightDoubleValue;
    private String selectedHeightValue;

    private WriteResponse writeResponse = new WriteResponse();

    private class ViewHolder {
        RadioGroup sex;
        RadioButton male;
        RadioButton female;
        DatePicker birthDate;
        WheelView weight;
        WheelView weightDouble;
        WheelView height;
    }

    /**
     * Each wheel gets its list before initializeViewData runs, because that method selects wheel
     * positions by their index in these same lists.
     */
    private void initializeViewHolder(View v) {
        mViewHolder = new ViewHolder();
        mViewHolder.weight = v.findViewById(R.id.wh_personal_settings_fragment_weight_picker);
        mViewHolder.weightDouble = v.findViewById(R.id.wh_personal_settings_fragment_weight_picker_double);
        mViewHolder.height = v.findViewById(R.id.wh_personal_settings_fragment_height_picker);
        mViewHolder.male = v.findViewById(R.id.rb_personal_settings_fragment_male);
        mViewHolder.female = v.findViewById(R.id.rb_personal_settings_fragment_female);
        mViewHolder.birthDate = v.findViewById(R.id.iv_personal_settings_fragment_birth_date);
        mViewHolder.sex = v.findViewById(R.id.rg_personal_settings_fragment_sex);

        mViewHolder.weight.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance()));
        mViewHolder.weight.setSkin(WheelView.Skin.Holo);
        mViewHolder.weight.setWheelData(getDataWeight());

        WheelView.WheelViewStyle styleWeight = new WheelView.WheelViewStyle();
        styleWeight.selectedTextSize = 20;
        styleWeight.textSize = 16;
        styleWeight.backgroundColor = getResources().getColor(android.R.color.transparent);
        styleWeight.textColor = getResources().getColor(R.color.white);
        styleWeight.selectedTextColor = getResources().getColor(R.color.white);
        styleWeight.holoBorderColor = getResources().getColor(R.color.app_main3);
        mViewHolder.weight.setStyle(styleWeight);

        mViewHolder.weightDouble.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance()));
        mViewHolder.weightDouble.setSkin(WheelView.Skin.Holo);
        mViewHolder.weightDouble.setWheelData(getDataWeightDouble());

        WheelView.WheelViewStyle styleDoubleWeight = new WheelView.WheelViewStyle();
        styleDoubleWeight.selectedTextSize = 20;
        styleDoubleWeight.textSize = 16;
        styleDoubleWeight.backgroundColor = getResources().getColor(android.R.color.transparent);
        styleDoubleWeight.textColor = getResources().getColor(R.color.white);
        styleDoubleWeight.selectedTextColor = getResources().getColor(R.color.white);
        styleDoubleWeight.holoBorderColor = getResources().getColor(R.color.app_main3);
        mViewHolder.weightDouble.setStyle(styleDoubleWeight);

        mViewHolder.height.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance()));
        mViewHolder.height.setSkin(WheelView.Skin.Holo);
        mViewHolder.height.setWheelData(getDataHeight());

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        style.backgroundColor = getResources().getColor(android.R.color.transparent);
        style.textColor = getResources().getColor(R.color.white);
        style.selectedTextColor = getResources().getColor(R.color.white);
        style.holoBorderColor = getResources().getColor(R.color.app_main3);
        mViewHolder.height.setStyle(style);
    }

    /**
     * Whole kilograms "30" to "250", 221 entries, so a value's position is value minus 30; for
     * example, "72" sits at index 42.
     */
    private List<String> getDataWeight() {
        List<String> dataWeight = new ArrayList<>();
        for (int i = 30; i <= 250; i++) {
            dataWeight.add(i + "");
        }
        return dataWeight;
    }

    /**
     * Entries ".0" to ".9" keep the leading dot, so appending one to the integer part directly
     * yields a decimal string such as "72" + ".5" = "72.5".
     */
    private List<String> getDataWeightDouble() {
        List<String> dataDoubleWeight = new ArrayList<>();
        for (int i = 0; i <= 9; i++) {
            dataDoubleWeight.add("." + i);
        }
        return dataDoubleWeight;
    }

    /**
     * Heights "50" to "250", 201 entries, so position is value minus 50; for example, 175 sits at
     * index 125.
     */
    private List<String> getDataHeight() {
        List<String> dataHeight = new ArrayList<>();
        for (int i = 50; i <= 250; i++) {
            dataHeight.add(i + "");
        }
        return dataHeight;
    }

    private void initializeViewData(View v) {
        SharedPreferences pref = MainApplication.getInstance().getSharedPreferences("x1Data", 0);
        // Any stored sex other than CSEX.MAN, including a missing value, checks the female button.
        if(pref.getString("sex", PREF_FILES.NOT_EXIST_STRING).equals(CSEX.MAN)) {
            mViewHolder.male.setChecked(true);
        } else{
            mViewHolder.female.setChecked(true);
        }

        String prefWeight = pref.getString("weight", PREF_FILES.NOT_EXIST_STRING);

        int prefHeight = pref.getInt("height", -1);

        String birthDate = pref.getString("birth_date", PREF_FILES.NOT_EXIST_STRING);

        // The action saves birth dates as year-month-day with a 1-based month and no padding.
        // DatePicker months are 0-based, hence the minus one, so "1990-3-7" becomes
        // updateDate(1990, 2, 7).
        String[] birthDateSplit = birthDate.split("-");

        mViewHolder.birthDate.updateDate(Integer.valueOf(birthDateSplit[0]), Integer.valueOf(birthDateSplit[1]) - 1, Integer.valueOf(birthDateSplit[2]));

        // Height is stored as an int, so it is turned back into text to find its list entry; 175
        // gives index 125.
        int heightIndex = getDataHeight().indexOf(prefHeight + "");
        mViewHolder.height.setSelection(heightIndex);

        // The dot is escaped because split takes a regex, where a bare dot matches any character.
        // For "72.5" this gives ["72", "5"], so the weight wheel goes to index 42 and the decimal
        // wheel finds ".5" at index 5.
        String[] weightSplit = prefWeight.split("\\.");
        int weightIndex = getDataWeight().indexOf(weightSplit[0]);
        mViewHolder.weight.setSelection(weightIndex);
        int weightDoubleIndex = getDataWeightDouble().indexOf("." + weightSplit[1]);
        mViewHolder.weightDouble.setSelection(weightDoubleIndex);
    }

    /**
     * The three wheel listeners only record selections. Nothing is saved until the registered
     * action runs.
     */
    private void initializeViewListeners(View v) {
        mViewHolder.weight.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedWeightValue = (String) mViewHolder.weight.getSelectionItem();
            }
        });

        mViewHolder.height.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedHeightValue = (String) mViewHolder.height.getSelectionItem();
            }
        });

        mViewHolder.weightDouble.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedWeightDoubleValue = (String) mViewHolder.weightDouble.getSelectionItem();
            }
        });

        listener = new OnActionEvent() {
            @Override
            public void action() {
                // This is the same preferences file that initializeViewData reads, so reopening
                // the screen shows the values saved here.
                SharedPreferences pref = MainApplication.getInstance().getSharedPreferences("x1Data", 0);

                stepTarget = pref.getInt("step_target", -1);
                sleepTarget = pref.getInt("sleep_target", -1);

                // For example, the selections "72" and ".5" produce the stored weight "72.5".
                weight = selectedWeightValue + selectedWeightDoubleValue;
                height = Integer.valueOf(selectedHeightValue);
                Double.valueOf(weight);

                // DatePicker months are 0-based. Adding one gives the 1-based month that both the
                // saved string and getAge expect.
                int month = mViewHolder.birthDate.getMonth() + 1;

                if (mViewHolder.sex.getCheckedRadioButtonId() == R.id.rb_personal_settings_fragment_female) {
                    sex = ESex.WOMEN.toString();
                } else {
                    sex = ESex.MAN.toString();
                }

                String deviceMacAddress = pref.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);

                // This format carries no zero padding, such as "1990-3-7", and is the one
                // initializeViewData splits on "-".
                String birthDate = mViewHolder.birthDate.getYear() + "-" + month + "-" + mViewHolder.birthDate.getDayOfMonth();

                pref.edit().putString("sex", sex).apply();
                // The age is derived from the picked date at save time and stored alongside it,
                // not recomputed on load.
                int age = getAge(mViewHolder.birthDate.getYear(), month, mViewHolder.birthDate.getDayOfMonth());
                pref.edit().putString("birth_date", birthDate).apply();
                pref.edit().putString("weight", selectedWeightValue + selectedWeightDoubleValue).apply();
                pref.edit().putInt("height", Integer.valueOf(selectedHeightValue)).apply();
                pref.edit().putInt("age", age).apply();

                // 2 = device connected
                if (deviceMacAddress != null) {
                    // The device model is told about the new profile only when BluetoothUtils
                    // reports STATE_CONNECTED for the saved address. Otherwise the values stay
                    // only in preferences.
                    if (BluetoothUtils.getConnectStatus(deviceMacAddress) == BluetoothProfile.STATE_CONNECTED)
                        DBHelper.getInstance().mDeviceModel.setUserInfo();
                }

                pref.edit().putString("sex", sex).apply();
                pref.edit().putString("birth_date", birthDate).apply();
                pref.edit().putString("weight", selectedWeightValue + selectedWeightDoubleValue).apply();
                pref.edit().putInt("height", Integer.valueOf(selectedHeightValue)).apply();
                pref.edit().putInt("age", age).apply();

                // The toast confirms the save, and onBackPressed then closes this screen.
                Toasty.success(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.property_setted), Toast.LENGTH_LONG, true).show();
                MainActivity.getInstance().onBackPressed();
            }
        };

        MainActivity.getInstance().registerAction(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The view is inflated without attaching, and the common button is shown while this screen
        // is open.
        View v = inflater.inflate(R.layout.fragment_personal_settings, group, false);
        MainActivity.getInstance().setVisibilityCommonButton(View.VISIBLE);
        initializeViewHolder(v);
        initializeViewData(v);
        initializeViewListeners(v);
        return v;
    }

    // month is 1-based (January = 1)
    private int getAge(int year, int month, int day) {
        // Converts the 1-based month back to Calendar's 0-based month. The year difference is
        // reduced by one when today's day of the year comes before the birth day's day of the
        // year. For example, a birth on day 349 checked on day 153 twenty-four years later gives
        // 24 - 1 = 23.
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.set(year, month - 1, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering removes the action registered when the view was created, and the common
        // button shown then is hidden again.
        MainActivity.getInstance().unregisterAction(listener);
        MainActivity.getInstance().setVisibilityCommonButton(View.GONE);
    }
}
