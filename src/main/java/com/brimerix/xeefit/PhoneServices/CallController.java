/*
 * Turns phone-state broadcasts into TelephonyManager call-state ints and classifies each change
 * against the previous state. The results are published to the DBHelper singleton: mPhoneStatus
 * becomes INCOMING, ANSWERED, MISSED or ENDED, and mPhoneNumber is set on ring and cleared on
 * pickup or miss. On answer, miss and end of an incoming call, it asks the device model to stop
 * its call notification and ignores any failure from that call. The call state is kept in static
 * fields so that it carries over between receiver instances.
 */
package com.brimerix.xeefit.PhoneServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brimerix.xeefit.Consts.PHONE_STATUS;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Utils.WriteResponse;

import java.util.Date;

public class CallController extends BroadcastReceiver {

    /**
     * Tag
     **/
    private static final String TAG = "CALL_CONTROLLER";

    /**
     * Call State
     **/
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Holds the time of the latest ring or pickup.
     */
    private static Date callStartTime;
    /**
     * True from a ring until the next idle. It lets an idle after an offhook be reported as ENDED
     * only when the call started as incoming.
     */
    private static boolean isIncoming;

    /**
     * Classes
     **/
    WriteResponse writeResponse = new WriteResponse();

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("android.intent.action.PHONE_STATE".equals(intent.getAction())) {
            // If the intent has no extras, or no EXTRA_STATE, phone_state is null and the equals
            // call below throws NullPointerException.
            String phone_state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            // An unrecognized state string keeps 0, which equals CALL_STATE_IDLE, so it is handled
            // as idle.
            int state = 0;

            if (phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                state = TelephonyManager.CALL_STATE_IDLE;
            } else if (phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                state = TelephonyManager.CALL_STATE_RINGING;
            }
            onCallStateChanged(context, state, intent);
        }

    }

    /**
     * lastState starts at IDLE, so the first IDLE broadcast after the process starts is dropped as
     * "no change".
     */
    private void onCallStateChanged(Context context, int state, Intent intent) {
        if (lastState == state) {
            //No change, debounce extras
            return;
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                Log.i(TAG, "INCOMING");
                DBHelper.getInstance().mPhoneStatus = PHONE_STATUS.INCOMING;

                Bundle b = intent.getExtras();
                // The number is stored only when the broadcast carries it. Otherwise mPhoneNumber
                // keeps its earlier value.
                if (b.containsKey(TelephonyManager.EXTRA_INCOMING_NUMBER)) {
                    DBHelper.getInstance().mPhoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                }
                break;
            // An offhook that does not follow ringing, such as an outgoing call, changes only
            // lastState.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //Transition of ringing->offhook is the pickup of an incoming call
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = true;
                    callStartTime = new Date();
                    Log.i(TAG, "ANSWERED");
                    DBHelper.getInstance().mPhoneStatus = PHONE_STATUS.ANSWERED;

                    try {
                        // Any exception here, including one from a null mDeviceModel, is caught,
                        // so the status update above still stands.
                        DBHelper.getInstance().mDeviceModel.sendStopCallNotification();
                    } catch (Exception e) {

                    }

                    DBHelper.getInstance().mPhoneNumber = null;
                }
                break;
            // Traced sequences: RINGING→OFFHOOK→IDLE gives INCOMING, ANSWERED, ENDED. RINGING→IDLE
            // gives INCOMING, MISSED. IDLE→OFFHOOK→IDLE leaves mPhoneStatus unchanged.
            case TelephonyManager.CALL_STATE_IDLE:
                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    //Ring but no pickup-  a miss
                    DBHelper.getInstance().mPhoneNumber = null;
                    DBHelper.getInstance().mPhoneStatus = PHONE_STATUS.MISSED;

                    try {
                        DBHelper.getInstance().mDeviceModel.sendStopCallNotification();
                    } catch (Exception e) {

                    }

                    Log.i(TAG, "MISSED");

                } else if (isIncoming) {
                    // Reached only for an idle that comes after an answered incoming call, because
                    // a missed call takes the branch above.
                    Log.i(TAG, "ENDED");
                    DBHelper.getInstance().mPhoneStatus = PHONE_STATUS.ENDED;

                    try {
                        DBHelper.getInstance().mDeviceModel.sendStopCallNotification();
                    } catch (Exception e) {

                    }
                }
                // The call is over, so the next one (say an outgoing one) is not incoming.
                isIncoming = false;
                break;
        }
        // lastState is updated after the switch so that each case compares against the state
        // before this broadcast.
        lastState = state;
    }
}
