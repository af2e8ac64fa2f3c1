/*
 * Edits the band's long-sit reminder: an on/off switch, a start and stop time, an interval on a
 * seek bar and, on some device types, weekdays. initializeViewData copies DBHelper's
 * mDeviceModel.deviceLongSit into the widgets. The save button writes the widgets back into that
 * same object and passes it to deviceSaveLongSit while a progress dialog shows. A CommonEventModel
 * of type LONG_SIT_EVENT arriving on EventBus then shows a success or error toast and closes the
 * dialog. The fragment registers with EventBus in onCreateView, after its views are set up, and
 * unregisters in onDestroyView.
 */
package com.brimerix.xeefit.Menu.Settings.NoMotion;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dpro.widgets.WeekdaysPicker;
import com.brimerix.xeefit.Background.DeviceModule.Events.CommonEventModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonLongSitModel;
import com.brimerix.xeefit.Consts.COMMON_EVENT_TYPES;
import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.UIClasses.BubbleSeekBar;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoMotionFragment extends Fragment {

    private ViewHolder mViewHolder;
    /**
     * Refers to the same object as mDeviceModel.deviceLongSit, so a save changes the device
     * model's values before they are sent.
     */
    private CommonLongSitModel longSitModel;
    /**
     * At most one dialog is tracked; showProgressDialog dismisses a showing one before replacing
     * it.
     */
    private ProgressDialog progressDialog;

    private String selectedValue;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static Fragment newInstance() {
        return new NoMotionFragment();
    }

    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.noMotion = view.findViewById(R.id.sw_fragment_band_settings_system_no_motion);
        mViewHolder.noMotionText = view.findViewById(R.id.tv_fragment_band_settings_system_no_motion);
        mViewHolder.seekBar = view.findViewById(R.id.sb_fragment_band_settings_system_no_motion);
        mViewHolder.startTime = view.findViewById(R.id.tp_fragment_band_settings_system_no_motion_start_time);
        mViewHolder.stopTime = view.findViewById(R.id.tp_fragment_band_settings_system_no_motion_stop_time);
        mViewHolder.save = view.findViewById(R.id.bt_fragment_band_settings_alarm_add_save);
        mViewHolder.mainLayout = view.findViewById(R.id.ll_fragment_band_settings_system_no_motion_main);
        mViewHolder.days = view.findViewById(R.id.wd_fragment_band_settings_system_no_motion_days);
        mViewHolder.llDays = view.findViewById(R.id.ll_fragment_band_settings_system_no_motion_days);
        // 24-hour mode shows hours 0 to 23 without AM/PM; blocking descendant focus stops the
        // pickers' inner fields from taking focus.
        mViewHolder.startTime.setIs24HourView(true);
        mViewHolder.startTime.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        mViewHolder.stopTime.setIs24HourView(true);
        mViewHolder.stopTime.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        // XEE1 and XEE3 hide the weekday row, and other types show it. The save button still
        // builds Weeks from the hidden picker, which holds the days loaded in initializeViewData.
        if (DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE1) {
            mViewHolder.llDays.setVisibility(View.GONE);
        } else if (DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE3) {
            mViewHolder.llDays.setVisibility(View.GONE);
        }
    }

    /**
     * Builds 24 labels from "00:00" to "23:00"; hours under 10 get a leading zero, so 7 gives
     * "07:00".
     */
    private List<String> getData() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= 23; i++)
            list.add(i < 10 ? ("0" + i) + ":00" : i + ":00");
        return list;
    }

    /**
     * Runs on the main thread because it shows toasts and dismisses the dialog. Events of any
     * other type are ignored, so the dialog stays open until a LONG_SIT_EVENT arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnLongSitEvent(CommonEventModel commonEventModel) {
        if (commonEventModel.eventType == COMMON_EVENT_TYPES.LONG_SIT_EVENT) {
            if (commonEventModel.status) {
                Toasty.success(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.property_setted), Toast.LENGTH_LONG, true).show();
            } else {
                Toasty.error(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.property_not_setted), Toast.LENGTH_LONG, true).show();
            }
            closeProgressDialog();
        }
    }

    private void initializeViewData(View view) {
        longSitModel = DBHelper.getInstance().mDeviceModel.deviceLongSit;
        mViewHolder.noMotion.setChecked(longSitModel.OnOff);
        // XEE4 gets a fixed "10:00 - 22:00" window added to its label, and its time and day panel
        // is never shown; other types show the plain label.
        if (DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE4) {
            mViewHolder.noMotionText.setText(getString(R.string.tv_fragment_band_settings_system_no_motion) + "10:00 - 22:00");
        } else {
            mViewHolder.noMotionText.setText(getString(R.string.tv_fragment_band_settings_system_no_motion));
        }
        // The pickers are loaded also while the reminder is off, so switching it on and saving
        // keeps the stored window, interval and days.
        {
            // The panel is visible only when the reminder is on and the device is not XEE4.
            if (DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE4 || !longSitModel.OnOff) {
                mViewHolder.mainLayout.setVisibility(View.GONE);
            } else
                mViewHolder.mainLayout.setVisibility(View.VISIBLE);
            // setHour/setMinute exist only from API 23 (M), so older versions use
            // setCurrentHour/setCurrentMinute instead; the same split is used when saving.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mViewHolder.startTime.setCurrentHour(longSitModel.StartHour);
                mViewHolder.startTime.setCurrentMinute(longSitModel.StartMinute);
                mViewHolder.stopTime.setCurrentHour(longSitModel.EndHour);
                mViewHolder.stopTime.setCurrentMinute(longSitModel.EndMinute);
            } else {
                mViewHolder.startTime.setHour(longSitModel.StartHour);
                mViewHolder.startTime.setMinute(longSitModel.StartMinute);
                mViewHolder.stopTime.setHour(longSitModel.EndHour);
                mViewHolder.stopTime.setMinute(longSitModel.EndMinute);
            }
            // The progress is the Interval value itself, with no conversion, and saving reads it
            // back the same way.
            mViewHolder.seekBar.setProgress(longSitModel.Interval);

            // Weeks[0..6] = Monday..Sunday, picker days use 1 = Sunday .. 7 = Saturday
            List<Integer> days = new ArrayList<>();
            // For example, Weeks true only at 0 and 6 (Monday and Sunday) gives days [2, 1].
            if (longSitModel.Weeks[0])
                days.add(2);
            if (longSitModel.Weeks[1])
                days.add(3);
            if (longSitModel.Weeks[2])
                days.add(4);
            if (longSitModel.Weeks[3])
                days.add(5);
            if (longSitModel.Weeks[4])
                days.add(6);
            if (longSitModel.Weeks[5])
                days.add(7);
            if (longSitModel.Weeks[6])
                days.add(1);
            mViewHolder.days.setSelectedDays(days);
        }
    }

    private void initializeViewListeners(View view) {
        mViewHolder.seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean fromUser) {
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean fromUser) {

            }
        });
        mViewHolder.save.setOnClickListener(view1 -> {
            // Without a connection, the model is left untouched and only an error toast shows.
            // With one, the dialog opens before the model is edited and stays open until
            // OnLongSitEvent closes it.
            if (DBHelper.getInstance().mDeviceModel.isDeviceConnected) {
                showProgressDialog(getResources().getString(R.string.please_wait));
                if (mViewHolder.noMotion.isChecked()) {
                    // With the switch on, every field is overwritten from the widgets. With it
                    // off, only OnOff changes, and the stored times, interval and days stay as
                    // they were.
                    longSitModel.OnOff = true;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        longSitModel.StartHour = mViewHolder.startTime.getCurrentHour();
                        longSitModel.StartMinute = mViewHolder.startTime.getCurrentMinute();
                        longSitModel.EndHour = mViewHolder.stopTime.getCurrentHour();
                        longSitModel.EndMinute = mViewHolder.stopTime.getCurrentMinute();
                    } else {
                        longSitModel.StartHour = mViewHolder.startTime.getHour();
                        longSitModel.StartMinute = mViewHolder.startTime.getMinute();
                        longSitModel.EndHour = mViewHolder.stopTime.getHour();
                        longSitModel.EndMinute = mViewHolder.stopTime.getMinute();
                    }
                    longSitModel.Interval = mViewHolder.seekBar.getProgress();

                    // Starts all false so that unselected days are cleared. The loop maps picker
                    // numbers back: 1 goes to index 6 (Sunday) and 2 to 7 go to indexes 0 to 5, so
                    // picker days [1, 4] (Sunday, Wednesday) set weeks[6] and weeks[2].
                    boolean[] weeks = {false, false, false, false, false, false, false};
                    for (int i = 0; i < mViewHolder.days.getSelectedDays().size(); i++) {
                        if (mViewHolder.days.getSelectedDays().get(i) == 1)
                            weeks[6] = true;
                        else if (mViewHolder.days.getSelectedDays().get(i) == 2)
                            weeks[0] = true;
                        else if (mViewHolder.days.getSelectedDays().get(i) == 3)
                            weeks[1] = true;
                        else if (mViewHolder.days.getSelectedDays().get(i) == 4)
                            weeks[2] = true;
                        else if (mViewHolder.days.getSelectedDays().get(i) == 5)
                            weeks[3] = true;
                        else if (mViewHolder.days.getSelectedDays().get(i) == 6)
                            weeks[4] = true;
                        else if (mViewHolder.days.getSelectedDays().get(i) == 7)
                            weeks[5] = true;
                    }
                    // The model gets a new array, so its earlier Weeks array is not changed in
                    // place.
                    longSitModel.Weeks = weeks;
                } else {
                    longSitModel.OnOff = false;
                }
                DBHelper.getInstance().mDeviceModel.deviceSaveLongSit(longSitModel);
            } else {
                Toasty.error(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.no_connection), Toast.LENGTH_LONG, true).show();
            }
        });
        // Only toggles the panel, and nothing is saved until the save button is pressed. On XEE4,
        // turning the switch on keeps the panel hidden, as initializeViewData does.
        mViewHolder.noMotion.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                if (DBHelper.getInstance().mDeviceModel.deviceType != DEVICE_TYPES.XEE4) {
                    mViewHolder.mainLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mViewHolder.mainLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showProgressDialog(String message) {
        // Dismissing a dialog that is still showing stops repeated save taps from stacking
        // dialogs, since the field holds only the newest one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(MainActivity.getInstance());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(message);
        progressDialog.show();
    }

    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with register in onCreateView. EventBus throws if the same subscriber registers
        // twice, so a recreated view needs this earlier unregister.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_motion, container, false);
        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Static, so it holds no reference to the fragment; llDays wraps the weekday picker and is
     * what gets hidden per device type.
     */
    private static class ViewHolder {
        Switch noMotion;
        TextView noMotionText;
        BubbleSeekBar seekBar;
        TimePicker startTime, stopTime;
        Button save;
        LinearLayout mainLayout;
        WeekdaysPicker days;
        LinearLayout llDays;
    }
}
