/*
 * Shows a screen of per-channel notification switches for a connected device, backed by the device
 * model held in the DBHelper singleton. When the view is built, each of the eight channels is
 * shown only if the model marks it as available, and its switch is preset from the stored status.
 * Listeners are attached afterwards, so only later user toggles reach onCheckedChanged, which maps
 * the switch id back to the channel key and writes the new state into the model. A help row opens
 * a dialog that can send the user to the system screen for notification access.
 */
package com.brimerix.xeefit.Menu.Settings.Notification;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.veepoo.protocol.model.datas.FunctionSocailMsgData;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Utils.WriteResponse;

/**
 * The fragment is its own listener for switch changes and clicks, so one instance handles every
 * switch through a single dispatch on the view id.
 */
public class NotificationSettingsFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private WriteResponse writeResponse = new WriteResponse();

    private FunctionSocailMsgData socialMsgData;
    private ViewHolder mViewHolder;
    private KProgressHUD hud;

    private static final String TAG = "Notification";
    /**
     * Same value as the platform constant Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS;
     * launching it opens the system list where apps are granted access to posted notifications.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    /**
     * Creates the fragment with no argument bundle; everything it shows is read from the DBHelper
     * singleton when the view is built, so nothing has to be restored from arguments.
     */
    public static Fragment newInstance() {
        NotificationSettingsFragment fragment = new NotificationSettingsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, and the view must not already have a parent at that point.
        rootView = inflater.inflate(R.layout.fragment_notification_settings, container, false);

        // Must run first, because everything that touches mViewHolder depends on the lookups done
        // here.
        initializeViewHolder(rootView);

        initializeViewData(rootView);

        initializeViewListeners(rootView);

        return rootView;
    }

    /**
     * Looks up every view, then for each channel key 1 to 8 either shows its row and companion
     * view and presets the switch, or hides both with GONE so they take no space. A switch in a
     * hidden row keeps its layout default and cannot be reached by the user.
     */
    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.call = view.findViewById(R.id.sw_fragment_notification_call);
        mViewHolder.notificationProblem = view.findViewById(R.id.ll_fragment_notification_problem);
        mViewHolder.lcall = view.findViewById(R.id.ll_fragment_notification_call);
        mViewHolder.vcall = view.findViewById(R.id.v_fragment_notification_call);

        mViewHolder.whatsapp = view.findViewById(R.id.sw_fragment_notification_whats_app);
        mViewHolder.lwhatsapp = view.findViewById(R.id.ll_fragment_notification_whats_app);
        mViewHolder.vwhatsapp = view.findViewById(R.id.v_fragment_notification_whats_app);


        mViewHolder.sms = view.findViewById(R.id.sw_fragment_notification_sms);
        mViewHolder.lsms = view.findViewById(R.id.ll_fragment_notification_sms);
        mViewHolder.vsms = view.findViewById(R.id.v_fragment_notification_sms);

        mViewHolder.facebook = view.findViewById(R.id.sw_fragment_notification_facebook);
        mViewHolder.lfacebook = view.findViewById(R.id.ll_fragment_notification_facebook);
        mViewHolder.vfacebook = view.findViewById(R.id.v_fragment_notification_facebook);

        mViewHolder.instagram = view.findViewById(R.id.sw_fragment_notification_instagram);
        mViewHolder.linstagram = view.findViewById(R.id.ll_fragment_notification_instagram);
        mViewHolder.vinstagram = view.findViewById(R.id.v_fragment_notification_instagram);

        mViewHolder.twitter = view.findViewById(R.id.sw_fragment_notification_twitter);
        mViewHolder.ltwitter = view.findViewById(R.id.ll_fragment_notification_twitter);
        mViewHolder.vtwitter = view.findViewById(R.id.v_fragment_notification_twitter);

        mViewHolder.linkedin = view.findViewById(R.id.sw_fragment_notification_linkedin);
        mViewHolder.llinkedin = view.findViewById(R.id.ll_fragment_notification_linkedin);
        mViewHolder.vlinkedin = view.findViewById(R.id.v_fragment_notification_linkedin);


        mViewHolder.gmail = view.findViewById(R.id.sw_fragment_notification_gmail);
        mViewHolder.lgmail = view.findViewById(R.id.ll_fragment_notification_gmail);
        mViewHolder.vgmail = view.findViewById(R.id.v_fragment_notification_gmail);



        // Keys: 1 call, 2 SMS, 3 Facebook, 4 Twitter, 5 LinkedIn, 6 WhatsApp, 7 Instagram, 8 Gmail
        if (DBHelper.getInstance().mDeviceModel.deviceNotification.get(1)) {
            mViewHolder.lcall.setVisibility(View.VISIBLE);
            mViewHolder.vcall.setVisibility(View.VISIBLE);
            // Only visible channels get a preset, and the value comes from
            // deviceNotificationStatus, which is separate from the deviceNotification collection
            // that decides visibility but uses the same key.
            mViewHolder.call.setChecked(DBHelper.getInstance().mDeviceModel.deviceNotificationStatus.get(1));
        } else {
            mViewHolder.lcall.setVisibility(View.GONE);
            mViewHolder.vcall.setVisibility(View.GONE);
        }
        // Each block repeats the pattern with the next key. For example, if
        // deviceNotification.get(2) is false, lsms and vsms become GONE and the sms switch keeps
        // its layout default.
        if (DBHelper.getInstance().mDeviceModel.deviceNotification.get(2)) {
            mViewHolder.lsms.setVisibility(View.VISIBLE);
            mViewHolder.vsms.setVisibility(View.VISIBLE);
            mViewHolder.sms.setChecked(DBHelper.getInstance().mDeviceModel.deviceNotificationStatus.get(2));
        } else {
            mViewHolder.lsms.setVisibility(View.GONE);
            mViewHolder.vsms.setVisibility(View.GONE);
        }
        if (DBHelper.getInstance().mDeviceModel.deviceNotification.get(3)) {
            mViewHolder.lfacebook.setVisibility(View.VISIBLE);
            mViewHolder.vfacebook.setVisibility(View.VISIBLE);
            mViewHolder.facebook.setChecked(DBHelper.getInstance().mDeviceModel.deviceNotificationStatus.get(3));
        } else {
            mViewHolder.lfacebook.setVisibility(View.GONE);
            mViewHolder.vfacebook.setVisibility(View.GONE);
        }
        if (DBHelper.getInstance().mDeviceModel.deviceNotification.get(4)) {
            mViewHolder.ltwitter.setVisibility(View.VISIBLE);
            mViewHolder.vtwitter.setVisibility(View.VISIBLE);
            mViewHolder.twitter.setChecked(DBHelper.getInstance().mDeviceModel.deviceNotificationStatus.get(4));
        } else {
            mViewHolder.ltwitter.setVisibility(View.GONE);
            mViewHolder.vtwitter.setVisibility(View.GONE);
        }
        if (DBHelper.getInstance().mDeviceModel.deviceNotification.get(5)) {
            mViewHolder.llinkedin.setVisibility(View.VISIBLE);
            mViewHolder.vlinkedin.setVisibility(View.VISIBLE);
            mViewHolder.linkedin.setChecked(DBHelper.getInstance().mDeviceModel.deviceNotificationStatus.get(5));
        } else {
            mViewHolder.llinkedin.setVisibility(View.GONE);
            mViewHolder.vlinkedin.setVisibility(View.GONE);
        }
        if (DBHelper.getInstance().mDeviceModel.deviceNotification.get(6)) {
            mViewHolder.lwhatsapp.setVisibility(View.VISIBLE);
            mViewHolder.vwhatsapp.setVisibility(View.VISIBLE);
            mViewHolder.whatsapp.setChecked(DBHelper.getInstance().mDeviceModel.deviceNotificationStatus.get(6));
        } else {
            mViewHolder.lwhatsapp.setVisibility(View.GONE);
            mViewHolder.vwhatsapp.setVisibility(View.GONE);
        }
        if (DBHelper.getInstance().mDeviceModel.deviceNotification.get(7)) {
            mViewHolder.linstagram.setVisibility(View.VISIBLE);
            mViewHolder.vinstagram.setVisibility(View.VISIBLE);
            mViewHolder.instagram.setChecked(DBHelper.getInstance().mDeviceModel.deviceNotificationStatus.get(7));
        } else {
            mViewHolder.linstagram.setVisibility(View.GONE);
            mViewHolder.vinstagram.setVisibility(View.GONE);
        }
        // Gmail uses the highest key, 8. As with keys 1 to 7, the model must answer get(8) in both
        // collections before this view is built.
        if (DBHelper.getInstance().mDeviceModel.deviceNotification.get(8)) {
            mViewHolder.lgmail.setVisibility(View.VISIBLE);
            mViewHolder.vgmail.setVisibility(View.VISIBLE);
            mViewHolder.gmail.setChecked(DBHelper.getInstance().mDeviceModel.deviceNotificationStatus.get(8));
        } else {
            mViewHolder.lgmail.setVisibility(View.GONE);
            mViewHolder.vgmail.setVisibility(View.GONE);
        }

        // The listeners are attached only after every setChecked above. If they were attached
        // first, each preset would call onCheckedChanged and write the same value back into the
        // model while the view is being created.
        mViewHolder.call.setOnCheckedChangeListener(this);
        mViewHolder.whatsapp.setOnCheckedChangeListener(this);
        mViewHolder.sms.setOnCheckedChangeListener(this);
        mViewHolder.facebook.setOnCheckedChangeListener(this);
        mViewHolder.instagram.setOnCheckedChangeListener(this);
        mViewHolder.twitter.setOnCheckedChangeListener(this);
        mViewHolder.linkedin.setOnCheckedChangeListener(this);
        mViewHolder.gmail.setOnCheckedChangeListener(this);

        // Each tap builds a fresh dialog instead of reusing one.
        mViewHolder.notificationProblem.setOnClickListener(view1 -> {
            AlertDialog mAlertDialog = buildNotificationServiceAlertDialog();
            mAlertDialog.show();
        });
    }

    /**
     * Builds the dialog without showing it. Because it cannot be dismissed by the back key or an
     * outside touch, one of its two buttons is the only way out. The context and strings come from
     * the MainActivity singleton, not from this fragment.
     */
    private AlertDialog buildNotificationServiceAlertDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.getInstance());
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(MainActivity.getInstance().getResources().getString(R.string.notification_dialog_title));
        alertDialogBuilder.setMessage(MainActivity.getInstance().getResources().getString(R.string.notification_dialog_message));
        alertDialogBuilder.setPositiveButton(MainActivity.getInstance().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // This is the fragment's startActivity, so the fragment must still be attached to
                // its host when the button is pressed.
                startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
        // The empty listener is enough, because an AlertDialog button dismisses the dialog on its
        // own after its listener returns.
        alertDialogBuilder.setNegativeButton(MainActivity.getInstance().getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {

            }
        });
        return alertDialogBuilder.create();
    }

    /**
     * Picks the channel key from the id of the switch that fired and stores isChecked through
     * setNotification. For example, turning WhatsApp on calls setNotification(6, true). Ids not
     * listed in the switch fall through and change nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Both branches pass the same key and differ only in the flag, so each case amounts to
            // setNotification(key, isChecked).
            case R.id.sw_fragment_notification_call:
                if (isChecked) {
                    DBHelper.getInstance().mDeviceModel.setNotification(1, true);
                } else {
                    DBHelper.getInstance().mDeviceModel.setNotification(1, false);
                }
                break;
            // WhatsApp is key 6 although it is the second switch bound above; the keys follow the
            // model's numbering, not the layout's order.
            case R.id.sw_fragment_notification_whats_app:
                if (isChecked) {
                    DBHelper.getInstance().mDeviceModel.setNotification(6, true);
                } else {
                    DBHelper.getInstance().mDeviceModel.setNotification(6, false);
                }
                break;
            case R.id.sw_fragment_notification_sms:
                if (isChecked) {
                    DBHelper.getInstance().mDeviceModel.setNotification(2, true);
                } else {
                    DBHelper.getInstance().mDeviceModel.setNotification(2, false);
                }
                break;
            case R.id.sw_fragment_notification_facebook:
                if (isChecked) {
                    DBHelper.getInstance().mDeviceModel.setNotification(3, true);
                } else {
                    DBHelper.getInstance().mDeviceModel.setNotification(3, false);
                }
                break;
            // Instagram maps to 7 and Twitter to 4. The key in each case must match the one used
            // for the same channel in initializeViewHolder, or a toggle would change a different
            // channel than the row it belongs to.
            case R.id.sw_fragment_notification_instagram:
                if (isChecked) {
                    DBHelper.getInstance().mDeviceModel.setNotification(7, true);
                } else {
                    DBHelper.getInstance().mDeviceModel.setNotification(7, false);
                }
                break;
            case R.id.sw_fragment_notification_twitter:
                if (isChecked) {
                    DBHelper.getInstance().mDeviceModel.setNotification(4, true);
                } else {
                    DBHelper.getInstance().mDeviceModel.setNotification(4, false);
                }
                break;
            case R.id.sw_fragment_notification_linkedin:
                if (isChecked) {
                    DBHelper.getInstance().mDeviceModel.setNotification(5, true);
                } else {
                    DBHelper.getInstance().mDeviceModel.setNotification(5, false);
                }
                break;
            case R.id.sw_fragment_notification_gmail:
                if (isChecked) {
                    DBHelper.getInstance().mDeviceModel.setNotification(8, true);
                } else {
                    DBHelper.getInstance().mDeviceModel.setNotification(8, false);
                }
                break;
        }
    }

    /**
     * Required by View.OnClickListener; the help row uses its own lambda rather than this method.
     */
    @Override
    public void onClick(View v) {

    }

    private void initializeViewData(View view) {

    }

    private void initializeViewListeners(View view) {

    }

    /**
     * Holds the views looked up once in initializeViewHolder. For each channel there are three:
     * the Switch, the LinearLayout row with the l prefix and a companion View with the v prefix,
     * and the last two are always shown or hidden together.
     */
    private class ViewHolder {
        Switch call;
        Switch whatsapp;
        Switch sms;
        Switch facebook;
        Switch instagram;
        Switch twitter;
        Switch linkedin;
        Switch gmail;

        /**
         * The help row that opens the notification-access dialog. Unlike the channel rows, its
         * visibility is never changed here.
         */
        LinearLayout notificationProblem;
        LinearLayout lcall;
        LinearLayout lwhatsapp;
        LinearLayout lsms;
        LinearLayout lfacebook;
        LinearLayout linstagram;
        LinearLayout ltwitter;
        LinearLayout llinkedin;
        LinearLayout lgmail;

        View vcall;
        View vwhatsapp;
        View vsms;
        View vfacebook;
        View vinstagram;
        View vtwitter;
        View vlinkedin;
        View vgmail;
    }
}
