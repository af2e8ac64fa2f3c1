/*
 * Binds a list of CommonAlarmModel entries to RecyclerView rows, one row per alarm in list order.
 * onCreateViewHolder inflates the row layout and ViewHolder caches its four views.
 * onBindViewHolder then fills those views from the model at that position. It reads the current
 * device type from DBHelper's shared device model to decide whether a type label is appended and
 * whether the on/off switch is shown. The adapter keeps the caller's list itself, not a copy, so
 * getData returns that same list to callers that look up or change rows.
 */
package com.brimerix.xeefit.Menu.Settings.Alarm.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brimerix.xeefit.Background.DeviceModule.Models.CommonAlarmModel;
import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.Menu.Settings.Alarm.AlarmFragment;
import com.brimerix.xeefit.R;

import java.util.List;

public class AlarmFragmentAdapter extends RecyclerView.Adapter<AlarmFragmentAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * The list instance passed by the caller; getItemCount treats null as an empty list.
     */
    private final List<CommonAlarmModel> mModels;

    public AlarmFragmentAdapter(AlarmFragment fragment, FragmentActivity activity, List<CommonAlarmModel> models) {
        mModels = models;
        // The inflater comes from the activity once and is reused by every onCreateViewHolder
        // call.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        final View view = inflater.inflate(R.layout.list_view_band_alarm_settings_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CommonAlarmModel model = mModels.get(position);
        String listHeading = "";
        String title = "";

        // Only device type 1 shows the alarm type label
        if (DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE5) {
            // Type codes 0, 1, 2, 3, 6 and 7 map to labels; any other code, such as 4 or 5, leaves
            // title empty, so the row shows only the time.
            if (model.Type == 0) {
                title = MainActivity.getInstance().getResources().getString(R.string.alarm_wake_up);
            } else if (model.Type == 1) {
                title = MainActivity.getInstance().getResources().getString(R.string.alarm_sleep);
            } else if (model.Type == 3) {
                title = MainActivity.getInstance().getResources().getString(R.string.alarm_medicine);
            } else if (model.Type == 2) {
                title = MainActivity.getInstance().getResources().getString(R.string.alarm_exercise);
            } else if (model.Type == 6) {
                title = MainActivity.getInstance().getResources().getString(R.string.alarm_meeting);
            } else if (model.Type == 7) {
                title = MainActivity.getInstance().getResources().getString(R.string.alarm_other);
            }
        }

        // Only device type 5 supports toggling alarms on and off
        if (DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE4) {
            // The listener is cleared before setChecked because a recycled holder still carries
            // the listener bound for its previous alarm; setting the state with that listener
            // attached would send deviceOnOffAlarm for the old alarm's Id.
            holder.onOff.setOnCheckedChangeListener(null);
            holder.onOff.setChecked(model.OnOff);
            holder.onOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Each user toggle goes straight to the device model with this row's alarm Id
                    // and the new state.
                    DBHelper.getInstance().mDeviceModel.deviceOnOffAlarm(model.Id, b);
                }
            });
        } else {
            // The device type comes from the shared model rather than from the alarm, so every row
            // takes the same branch.
            holder.onOff.setVisibility(View.GONE);
        }

        // Hour and Minute are joined as plain integers, so 7 and 5 with the wake-up label give
        // "7:5 " followed by that label; outside XEE5 the text ends with a trailing space.
        holder.time.setText(model.Hour + ":" + model.Minute + " " + title);
        holder.bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a row opens AlarmAddSettingsFragment with this alarm's Id as a string
                // argument.
                MainActivity.getInstance().callFragment("AlarmAddSettingsFragment", "" + model.Id);
            }
        });

        // Repeat is read as seven flags, with indexes 0 to 6 matched to the Monday-to-Sunday
        // strings, so it must hold at least seven entries. Day labels are joined with no
        // separator, and isAllWeek becomes false at the first unset day.
        boolean isAllWeek = true;
        if (model.Repeat[0]) {
            listHeading = listHeading + MainActivity.getInstance().getResources().getString(R.string.alarm_mon);
        } else {
            isAllWeek = false;
        }

        if (model.Repeat[1]) {
            listHeading = listHeading + MainActivity.getInstance().getResources().getString(R.string.alarm_tue);
        } else {
            isAllWeek = false;
        }

        if (model.Repeat[2]) {
            listHeading = listHeading + MainActivity.getInstance().getResources().getString(R.string.alarm_wed);
        } else {
            isAllWeek = false;
        }

        if (model.Repeat[3]) {
            listHeading = listHeading + MainActivity.getInstance().getResources().getString(R.string.alarm_thu);
        } else {
            isAllWeek = false;
        }

        if (model.Repeat[4]) {
            listHeading = listHeading + MainActivity.getInstance().getResources().getString(R.string.alarm_fri);
        } else {
            isAllWeek = false;
        }

        if (model.Repeat[5]) {
            listHeading = listHeading + MainActivity.getInstance().getResources().getString(R.string.alarm_sat);
        } else {
            isAllWeek = false;
        }

        if (model.Repeat[6]) {
            listHeading = listHeading + MainActivity.getInstance().getResources().getString(R.string.alarm_sun);
        } else {
            isAllWeek = false;
        }

        // When all seven flags are set, the joined labels are replaced by the single all-days
        // string; when none are set, the days text is empty.
        if (isAllWeek) {
            listHeading = MainActivity.getInstance().getResources().getString(R.string.alarm_all_day);
        }

        holder.days.setText(listHeading);
    }

    @Override
    public int getItemCount() {
        // Guards against a null list so RecyclerView sees zero rows instead of throwing.
        if (mModels == null) {
            return 0;
        }

        return mModels.size();
    }

    /**
     * Returns the live list; AlarmFragment's swipe handler reads the swiped row's alarm from it.
     */
    public List<CommonAlarmModel> getData() {
        return mModels;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Looks up each row's views once per inflated row, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView days, time;
        public LinearLayout bar;
        public Switch onOff;

        public ViewHolder(View itemView) {
            super(itemView);

            bar = itemView.findViewById(R.id.ll_fragment_band_alarm_item);
            time = itemView.findViewById(R.id.tv_fragment_band_alarm_item_time);
            days = itemView.findViewById(R.id.tv_fragment_band_alarm_item_days);
            onOff = itemView.findViewById(R.id.sw_fragment_band_alarm);
        }
    }
}
