/*
 * Screen for creating or editing one alarm on the connected band. onCreateView parses the "param"
 * argument into an alarm Id, where 0 means a new alarm. It then fills the time picker, type
 * spinner and weekday picker from the stored alarm or from defaults, and wires listeners that
 * write each change into the shared CommonAlarmModel. Save rebuilds the repeat days, puts the
 * alarm into the device's alarm list and hands the whole list to deviceSaveAlarm. The outcome
 * arrives later as a CommonEventModel on the EventBus, which closes the progress dialog and, on
 * success, leaves the screen.
 */
package com.brimerix.xeefit.Menu.Settings.Alarm;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dpro.widgets.OnWeekdaysChangeListener;
import com.dpro.widgets.WeekdaysPicker;
import com.brimerix.xeefit.Background.DeviceModule.Events.CommonEventModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonAlarmModel;
import com.brimerix.xeefit.Consts.COMMON_EVENT_TYPES;
import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmAddFragment extends Fragment {

    private static final String TAG = "SWATCH_BAND_SETTINGS";

    /**
     * Raw "param" argument as received; mAlarmId holds its parsed value, with 0 meaning a new
     * alarm.
     */
    private String sAlarmId;
    private int mAlarmId;

    private ProgressDialog progressDialog;

    private ViewHolder mViewHolder;

    /**
     * Repeat flags indexed 0..6, filled from weekday picker numbers using the mapping in the
     * listeners below.
     */
    private boolean[] daysBoolean = new boolean[]{false, false, false, false, false, false, false};

    /**
     * The alarm being edited. For an existing alarm this is the same object that sits in the
     * device's list, so listener changes mutate that entry directly.
     */
    private CommonAlarmModel alarm;

    /**
     * Same list object as mDeviceModel.deviceAlarmList, so removals and adds here change the
     * device model's list.
     */
    private List<CommonAlarmModel> alarmList;

    /**
     * Spinner labels. Positions are turned back into Type codes by comparing label text, not by
     * position.
     */
    private List<String> dataSet;

    @Override
    public void onDestroy() {
        // Pairs with the register at the end of onCreateView; without it a destroyed fragment
        // would keep receiving alarm events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles the reply to deviceSaveAlarm and ignores other event types. On failure the screen
     * stays open with the alarm still in alarmList, so the next save replaces that entry instead
     * of duplicating it. The dialog is closed in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnAlarmEvent(CommonEventModel mEvent) {

        //alarm
        if (mEvent.eventType == COMMON_EVENT_TYPES.ALARM_EVENT) {
            if (mEvent.status) {
                Toasty.success(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.property_setted), Toast.LENGTH_LONG, true).show();
                MainActivity.getInstance().onBackPressed();
            } else {
                Toasty.error(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.property_not_setted), Toast.LENGTH_LONG, true).show();
            }

            closeProgressDialog();

        }
    }

    private void initializeViewHolder(View view) {

        mViewHolder = new ViewHolder();
        alarm = new CommonAlarmModel();

        mViewHolder.days = view.findViewById(R.id.wd_fragment_band_settings_alarm_add_days);
        mViewHolder.time = view.findViewById(R.id.tp_fragment_band_settings_alarm_add_time);
        mViewHolder.type = view.findViewById(R.id.ns_fragment_band_settings_alarm_add_type);
        mViewHolder.llType = view.findViewById(R.id.ll_fragment_band_settings_alarm_add_type);
        mViewHolder.save = view.findViewById(R.id.bt_fragment_band_settings_alarm_add_save);

        // The type row is shown only for XEE5. On other devices a new alarm keeps Type 0 because
        // the spinner is never used.
        if (DBHelper.getInstance().mDeviceModel.deviceType != DEVICE_TYPES.XEE5 )
            mViewHolder.llType.setVisibility(View.GONE);

        dataSet = new LinkedList<>(Arrays.asList(new String[]{
                MainActivity.getInstance().getResources().getString(R.string.alarm_wake_up),
                MainActivity.getInstance().getResources().getString(R.string.alarm_sleep),
                MainActivity.getInstance().getResources().getString(R.string.alarm_medicine),
                MainActivity.getInstance().getResources().getString(R.string.alarm_exercise),
                MainActivity.getInstance().getResources().getString(R.string.alarm_meeting),
                MainActivity.getInstance().getResources().getString(R.string.alarm_other)}));

        mViewHolder.type.attachDataSource(dataSet);
        mViewHolder.time.setIs24HourView(true);
        // Keeps focus off the picker's child fields, so edits come through its wheels and reach
        // the onTimeChanged listener.
        mViewHolder.time.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        alarmList = DBHelper.getInstance().mDeviceModel.deviceAlarmList;

        // A list holding only default entries (type 7 at 08:30) is treated as empty
        boolean onlyDefaults = true;
        // For an empty list no entry breaks the loop, so onlyDefaults stays true and the clear
        // below does nothing.
        for (CommonAlarmModel mAlarm : alarmList) {
            if (mAlarm.Type != 7 || mAlarm.Hour != 8 || mAlarm.Minute != 30) {
                onlyDefaults = false;
                break;
            }
        }

        if (onlyDefaults)
            alarmList.removeAll(alarmList);

        // Hour and Minute are seeded from the picker here because onTimeChanged only fires on a
        // change. Id is one above the highest stored Id, so it stays unique after a delete.
        if (mAlarmId == 0) { // New
            alarm.Type = 0;

            // getHour and getMinute exist only from API 23; older releases use the getCurrent
            // forms.
            if (android.os.Build.VERSION.SDK_INT < 23) {

                alarm.Hour = mViewHolder.time.getCurrentHour();
                alarm.Minute = mViewHolder.time.getCurrentMinute();
            } else {

                alarm.Hour = mViewHolder.time.getHour();
                alarm.Minute = mViewHolder.time.getMinute();
            }

            alarm.Id = 1;
            // Example: stored Ids 1, 4 and 2 give max(1, 2, 5, 3) = 5; an empty list leaves 1.
            for (CommonAlarmModel mAlarm : alarmList) alarm.Id = Math.max(alarm.Id, mAlarm.Id + 1);
            alarm.OnOff = true;

        } else {
            // Looks for the alarm whose Id matches. If none does, alarm stays the fresh model
            // created above and the pickers keep their defaults.
            for (CommonAlarmModel mAlarm : DBHelper.getInstance().mDeviceModel.deviceAlarmList) {

                if (mAlarm.Id == mAlarmId) {
                    alarm = mAlarm;
                    if (android.os.Build.VERSION.SDK_INT < 23) {

                        mViewHolder.time.setCurrentHour(alarm.Hour);
                        mViewHolder.time.setCurrentMinute(alarm.Minute);
                    } else {

                        mViewHolder.time.setHour(alarm.Hour);
                        mViewHolder.time.setMinute(alarm.Minute);
                    }

                    // Spinner positions follow dataSet order but Type codes do not: medicine is 3,
                    // exercise 2, meeting 6 and other 7. A Type with no branch leaves index 0, the
                    // wake-up entry.
                    int index = 0;

                    if (alarm.Type == 0)
                        index = dataSet.indexOf(MainActivity.getInstance().getResources().getString(R.string.alarm_wake_up));
                    else if (alarm.Type == 1)
                        index = dataSet.indexOf(MainActivity.getInstance().getResources().getString(R.string.alarm_sleep));
                    else if (alarm.Type == 3)
                        index = dataSet.indexOf(MainActivity.getInstance().getResources().getString(R.string.alarm_medicine));
                    else if (alarm.Type == 2)
                        index = dataSet.indexOf(MainActivity.getInstance().getResources().getString(R.string.alarm_exercise));
                    else if (alarm.Type == 6)
                        index = dataSet.indexOf(MainActivity.getInstance().getResources().getString(R.string.alarm_meeting));
                    else if (alarm.Type == 7)
                        index = dataSet.indexOf(MainActivity.getInstance().getResources().getString(R.string.alarm_other));

                    mViewHolder.type.setSelectedIndex(index);


                    // Turns Repeat flags into picker day numbers: Repeat[0..5] become days 2..7
                    // and Repeat[6] becomes day 1, the inverse of the listener mapping.
                    List<Integer> days = new ArrayList<>();
                    if(alarm.Repeat[0])
                        days.add(2);
                    if(alarm.Repeat[1])
                        days.add(3);
                    if(alarm.Repeat[2])
                        days.add(4);
                    if(alarm.Repeat[3])
                        days.add(5);
                    if(alarm.Repeat[4])
                        days.add(6);
                    if(alarm.Repeat[5])
                        days.add(7);
                    if(alarm.Repeat[6])
                        days.add(1);

                    mViewHolder.days.setSelectedDays(days);
                }
            }


        }
    }

    private void initializeViewListeners(View view) {

        // Changes go straight into alarm, so for an existing alarm they alter the stored entry
        // even before save is pressed.
        mViewHolder.time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                alarm.Hour = hourOfDay;
                alarm.Minute = minute;
            }
        });

        mViewHolder.days.setOnWeekdaysChangeListener(new OnWeekdaysChangeListener() {
            @Override
            public void onChange(View view, int clickedDayOfWeek, List<Integer> selectedDays) {

                // A fresh array on each change, so days deselected since the last change don't
                // stay true and the array already held by alarm.Repeat is left untouched.
                daysBoolean = new boolean[]{false, false, false, false, false, false, false};

                for(int i = 0; i < selectedDays.size(); i++ ) {
                    // Example: selected days [1, 4] set daysBoolean[6] and daysBoolean[2]. Numbers
                    // outside 1..7 are skipped.
                    if (selectedDays.get(i) == 1)
                        daysBoolean[6] = true;
                    else if (selectedDays.get(i) == 2)
                        daysBoolean[0] = true;
                    else if (selectedDays.get(i) == 3)
                        daysBoolean[1] = true;
                    else if (selectedDays.get(i) == 4)
                        daysBoolean[2] = true;
                    else if (selectedDays.get(i) == 5)
                        daysBoolean[3] = true;
                    else if (selectedDays.get(i) == 6)
                        daysBoolean[4] = true;
                    else if (selectedDays.get(i) == 7)
                        daysBoolean[5] = true;
                }

                alarm.Repeat = daysBoolean;

            }
        });

        mViewHolder.type.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Maps the chosen label back to a Type code by text, using the same codes as the
                // reverse lookup above.
                if (dataSet.get(position).equals(MainActivity.getInstance().getResources().getString(R.string.alarm_wake_up))) {
                    Log.i("DENEME", "UYANMA");
                    alarm.Type = 0;
                } else if (dataSet.get(position).equals(MainActivity.getInstance().getResources().getString(R.string.alarm_sleep))) {
                    Log.i("DENEME", "UYKU");
                    alarm.Type = 1;
                } else if (dataSet.get(position).equals(MainActivity.getInstance().getResources().getString(R.string.alarm_medicine))) {
                    Log.i("DENEME", "İLAÇ");
                    alarm.Type = 3;
                } else if (dataSet.get(position).equals(MainActivity.getInstance().getResources().getString(R.string.alarm_exercise))) {
                    Log.i("DENEME", "ANTRENMAN");
                    alarm.Type = 2;
                } else if (dataSet.get(position).equals(MainActivity.getInstance().getResources().getString(R.string.alarm_meeting))) {
                    Log.i("DENEME", "TOPLANTI");
                    alarm.Type = 6;
                } else if (dataSet.get(position).equals(MainActivity.getInstance().getResources().getString(R.string.alarm_other))) {
                    Log.i("DENEME", "DİĞER");
                    alarm.Type = 7;
                }
            }
        });
        mViewHolder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog stays up until OnAlarmEvent closes it.
                showProgressDialog(getResources().getString(R.string.please_wait));

                // An edited alarm, or a new one already added by an earlier save that failed, is
                // removed by Id and re-added at the end, so the list keeps one entry per Id. The
                // break stops the for-each right after the remove, which avoids a
                // ConcurrentModificationException.
                if (mAlarmId != 0 || alarmList.contains(alarm)) {

                    for (CommonAlarmModel mAlarmModel : alarmList) {
                        if (mAlarmModel.Id == alarm.Id) {
                            alarmList.remove(mAlarmModel);
                            break;
                        }
                    }
                }

                // Re-reads the picker rather than relying on onChange, so Repeat matches the
                // displayed days even if no change event fired, such as after setSelectedDays in
                // edit mode.
                List<Integer> days = mViewHolder.days.getSelectedDays();

                daysBoolean = new boolean[]{false, false, false, false, false, false, false};

                for(int i = 0; i < days.size(); i++ ) {
                    if (days.get(i) == 1)
                        daysBoolean[6] = true;
                    else if (days.get(i) == 2)
                        daysBoolean[0] = true;
                    else if (days.get(i) == 3)
                        daysBoolean[1] = true;
                    else if (days.get(i) == 4)
                        daysBoolean[2] = true;
                    else if (days.get(i) == 5)
                        daysBoolean[3] = true;
                    else if (days.get(i) == 6)
                        daysBoolean[4] = true;
                    else if (days.get(i) == 7)
                        daysBoolean[5] = true;
                }

                alarm.Repeat = daysBoolean;

                // On XEE4 a saved alarm is always switched on.
                if(DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE4 && !alarm.OnOff)
                    alarm.OnOff = true;

                Log.i("DENEME", alarm.toString());

                // Appended at the end, so an edited alarm moves to the last position. The full
                // list, not just this alarm, is sent to the device.
                alarmList.add(alarm);
                DBHelper.getInstance().mDeviceModel.deviceSaveAlarm(alarmList);
            }
        });

    }

    private void initializeViewData(View view) {
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public AlarmAddFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_band_settings_alarm_add, container, false);

        // No arguments means a new alarm. "param" must be a decimal integer string, or
        // Integer.parseInt throws NumberFormatException.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sAlarmId = bundle.getString("param");
            mAlarmId = Integer.parseInt(sAlarmId);
        } else
            mAlarmId = 0;

        // The holder and alarm must exist before the listeners that refer to them are attached.
        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);

        // Registered only after the views are ready, so an event can't reach a half-built screen.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * View references looked up once in initializeViewHolder.
     */
    private static class ViewHolder {
        TimePicker time;
        NiceSpinner type;
        LinearLayout llType;
        WeekdaysPicker days;
        Button save;
    }

    /**
     * Any dialog still showing is dismissed first so two never stack. The MainActivity instance
     * serves as the context.
     */
    private void showProgressDialog(String title) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        progressDialog = new ProgressDialog(MainActivity.getInstance());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(title);
        progressDialog.show();
    }

    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
