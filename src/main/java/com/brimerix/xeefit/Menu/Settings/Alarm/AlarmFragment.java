/*
 * Shows the connected device's alarms in a swipeable list and handles their deletion. onCreateView
 * builds the list from DBHelper's device model, sorts it, and attaches the adapter and a
 * swipe-to-delete helper. It then registers with EventBus; onDestroyView unregisters, so results
 * arrive only while the view exists. A swipe opens a confirmation dialog. Confirming removes the
 * alarm from the displayed list, hands the remaining list to the device model, and shows a spinner
 * that stays up until an ALARM_EVENT reaches OnAlarmEvent, which reports success or failure and
 * closes it.
 */
package com.brimerix.xeefit.Menu.Settings.Alarm;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.brimerix.xeefit.Background.DeviceModule.Events.CommonEventModel;
import com.brimerix.xeefit.Background.DeviceModule.Models.CommonAlarmModel;
import com.brimerix.xeefit.Consts.COMMON_EVENT_TYPES;
import com.brimerix.xeefit.Consts.DEVICE_TYPES;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.Menu.Settings.Alarm.Adapter.AlarmFragmentAdapter;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.UIClasses.SwipeToDeleteCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmFragment extends Fragment {
    private static final String TAG = "SWATCH_BAND_SETTINGS";
    private ViewHolder mViewHolder;
    private ViewData mViewData;
    /**
     * Holds the single tracked spinner: it is opened when a deletion is confirmed and closed by
     * OnAlarmEvent.
     */
    private ProgressDialog progressDialog;

    private void showProgressDialog(String message) {
        // Any spinner still showing is dismissed first, so replacing the reference never leaves a
        // visible dialog untracked.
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

    public static Fragment newInstance() {
        return new AlarmFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnAlarmEvent(CommonEventModel eventModel) {
        // 16: alarm setting result
        if (eventModel.eventType == COMMON_EVENT_TYPES.ALARM_EVENT) {
            // Runs on the main thread (ThreadMode.MAIN), so toasts and dialog calls are allowed
            // here; events of other types are ignored and leave the spinner as it is.
            if (eventModel.status) {
                Toasty.success(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.property_setted), Toast.LENGTH_LONG, true).show();
            } else {
                Toasty.error(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.property_not_setted), Toast.LENGTH_LONG, true).show();
            }
            // The spinner is closed on both outcomes; if none is showing, this does nothing.
            closeProgressDialog();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call at the end of onCreateView; without it, this fragment would
        // stay subscribed after its view is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();

        mViewHolder.add = view.findViewById(R.id.fab_fragment_band_alarm_add);
        mViewHolder.list = view.findViewById(R.id.lv_fragment_band_settings_alarm);
        // The add button passes "0" as the argument, whereas a tapped row passes its own alarm Id.
        mViewHolder.add.setOnClickListener(view1 -> MainActivity.getInstance().callFragment("AlarmAddSettingsFragment", "0"));

        // Device type 5 does not support adding alarms
        if (DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE4) {
            mViewHolder.add.setVisibility(View.GONE);
        }
    }

    private void initializeViewData(View view) {
        mViewData = new ViewData();

        // This is the device model's own list; whether it is shared or copied below depends on the
        // device type.
        List<CommonAlarmModel> deviceAlarms = DBHelper.getInstance().mDeviceModel.deviceAlarmList;

        mViewData.mListData = new ArrayList<>();

        // Device type 1 only lists enabled alarms
        if (DBHelper.getInstance().mDeviceModel.deviceType == DEVICE_TYPES.XEE5) {
            // For XEE5, a new list is built that holds only alarms with OnOff set, so removals
            // from it later leave deviceAlarmList untouched.
            for (CommonAlarmModel alarm : deviceAlarms) {
                if (alarm.OnOff) {
                    mViewData.mListData.add(alarm);
                }
            }
        } else {
            // Other devices use the device model's list itself, so sorting and removals here
            // change deviceAlarmList as well.
            mViewData.mListData = deviceAlarms;
        }

        // Sorts in place, before the adapter is created, so the first bind already shows the
        // sorted order.
        sort(mViewData.mListData);

        LinearLayoutManager layoutManager = new LinearLayoutManager(MainApplication.getInstance().getApplicationContext());
        mViewHolder.list.setLayoutManager(layoutManager);
        // The adapter receives mListData itself, so a removal followed by notifyDataSetChanged
        // shows up in the list.
        mViewData.adapter = new AlarmFragmentAdapter(this, getActivity(), mViewData.mListData);
        mViewHolder.list.setAdapter(mViewData.adapter);

        SwipeToDeleteCallback swipeHandler = new SwipeToDeleteCallback(getContext()) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is read when the swipe happens, then used to fetch the alarm from
                // the same list the adapter displays.
                int position = viewHolder.getAdapterPosition();
                CommonAlarmModel item = mViewData.adapter.getData().get(position);
                buildDeleteAlarmDialog(item.Id, position).show();
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeHandler);
        itemTouchHelper.attachToRecyclerView(mViewHolder.list);
    }

    private AlertDialog buildDeleteAlarmDialog(int alarmId, int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.getInstance());
        // The dialog is not cancelable, so a swipe can only end through Yes or No; each of these
        // refreshes the list, so the row is either redrawn or gone.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(MainActivity.getInstance().getResources().getString(R.string.alarm_dialog_title));
        alertDialogBuilder.setMessage(MainActivity.getInstance().getResources().getString(R.string.alarm_dialog_question));
        alertDialogBuilder.setPositiveButton(MainActivity.getInstance().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                showProgressDialog(getResources().getString(R.string.please_wait));

                // Removes only the first alarm with a matching Id. The break ends the for-each
                // right after the removal, because continuing to iterate a list such as ArrayList
                // after remove would throw ConcurrentModificationException.
                for (CommonAlarmModel al : mViewData.mListData) {
                    if (al.Id == alarmId) {
                        mViewData.mListData.remove(al);
                        break;
                    }
                }

                // The device model receives the alarms that remain, not the deleted Id; for XEE5
                // that list holds only enabled alarms.
                DBHelper.getInstance().mDeviceModel.deviceDeleteAlarm(mViewData.mListData);
                mViewData.adapter.notifyDataSetChanged();
            }
        });
        alertDialogBuilder.setNegativeButton(MainActivity.getInstance().getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restore the swiped row
                mViewData.adapter.notifyDataSetChanged();
            }
        });

        return alertDialogBuilder.create();
    }

    // Sorts alarms by descending Id
    private void sort(List<CommonAlarmModel> alarms) {
        // Returns 1 when o1 has the smaller Id, which puts larger Ids first; for example, Ids 2,
        // 5, 3 become 5, 3, 2.
        Collections.sort(alarms, ((o1, o2) -> {

            if (o1.Id < o2.Id) {
                return 1;
            }

            return -1;
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_band_settings_alarm, container, false);
        // initializeViewHolder must run first because initializeViewData attaches the adapter to
        // mViewHolder.list.
        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);
        // Registers only after the holder and data exist, so OnAlarmEvent never runs before the
        // list and adapter are set up.
        EventBus.getDefault().register(this);
        return view;
    }

    private void initializeViewListeners(View view) {
    }

    /**
     * Holds the views found once in initializeViewHolder.
     */
    private class ViewHolder {
        RecyclerView list;
        FloatingActionButton add;
    }

    /**
     * The list and the adapter here refer to the same list instance, which the delete dialog edits
     * directly.
     */
    private class ViewData {
        List<CommonAlarmModel> mListData;
        AlarmFragmentAdapter adapter;
    }
}
