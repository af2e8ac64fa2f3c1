/*
 * Receives phone events from other components through a Messenger and forwards each one to the
 * device model held by the DBHelper singleton. onBind hands out the Messenger's binder. Senders
 * put the event kind in Message.what and a NotificationModel in a Bundle under EVENT_VALUE; for
 * messages they also put the source code in arg1. IncomingHandler dispatches on these values and
 * calls the matching send method on DBHelper.getInstance().mDeviceModel, so that model must be set
 * before events arrive.
 */
package com.brimerix.xeefit.Background.NotificationService;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.brimerix.xeefit.Consts.INTERCEPTED_NOTIFICATION_CODE;
import com.brimerix.xeefit.Consts.MESSAGE_TAGS;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Model.NotificationModel;
import com.brimerix.xeefit.Utils.WriteResponse;

public class NotificationCatcherService extends Service {

    WriteResponse writeResponse;
    public NotificationCatcherService() {
        writeResponse = new WriteResponse();
    }
    /**
     * Created once with the service, so every bind gets the same Messenger. Its handler runs on
     * the thread that constructs the service.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("APP_NOTIFICATION", "notfication bind ofu");
        return mMessenger.getBinder();
    }

    static class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg)  {
            // msg.obj must be a Bundle or null, because any other object makes this cast throw.
            // TYPE_STOP_CALL never reads the Bundle.
            final Bundle bundle = (Bundle) msg.obj;
            switch (msg.what) {
                case MESSAGE_TAGS.TYPE_CALL:
                    // Only the model's Title is passed on for an incoming call, and its Text is
                    // ignored.
                    NotificationModel notificationModelMessage = (NotificationModel) bundle.get(MESSAGE_TAGS.EVENT_VALUE);
                    DBHelper.getInstance().mDeviceModel.sendInComingCallNotification(notificationModelMessage.Title);
                    break;
                case MESSAGE_TAGS.TYPE_STOP_CALL:
                    DBHelper.getInstance().mDeviceModel.sendStopCallNotification();
                    break;
                case MESSAGE_TAGS.TYPE_MESSAGE:
                    NotificationModel notificationModel = (NotificationModel) bundle.get(MESSAGE_TAGS.EVENT_VALUE);
                    // A missing model is logged and dropped instead of being forwarded.
                    if(notificationModel != null) {

                        // The intercepted code is passed on to the device as the notification type
                        if (msg.arg1 == INTERCEPTED_NOTIFICATION_CODE.FACEBOOK_CODE) {
                            DBHelper.getInstance().mDeviceModel.sendSocialNotification(INTERCEPTED_NOTIFICATION_CODE.FACEBOOK_CODE, notificationModel.Title, notificationModel.Text);

                        } else if (msg.arg1 == INTERCEPTED_NOTIFICATION_CODE.WHATSAPP_CODE) {
                            DBHelper.getInstance().mDeviceModel.sendSocialNotification(INTERCEPTED_NOTIFICATION_CODE.WHATSAPP_CODE, notificationModel.Title, notificationModel.Text);

                        } else if (msg.arg1 == INTERCEPTED_NOTIFICATION_CODE.INSTAGRAM_CODE) {
                            DBHelper.getInstance().mDeviceModel.sendSocialNotification(INTERCEPTED_NOTIFICATION_CODE.INSTAGRAM_CODE, notificationModel.Title, notificationModel.Text);

                        } else if (msg.arg1 == INTERCEPTED_NOTIFICATION_CODE.TWITTER_CODE) {
                            DBHelper.getInstance().mDeviceModel.sendSocialNotification(INTERCEPTED_NOTIFICATION_CODE.TWITTER_CODE, notificationModel.Title, notificationModel.Text);

                        } else if (msg.arg1 == INTERCEPTED_NOTIFICATION_CODE.LINKED_IN_CODE) {
                            DBHelper.getInstance().mDeviceModel.sendSocialNotification(INTERCEPTED_NOTIFICATION_CODE.LINKED_IN_CODE, notificationModel.Title, notificationModel.Text);

                        } else if (msg.arg1 == INTERCEPTED_NOTIFICATION_CODE.GMAIL_PACK_CODE) {
                            DBHelper.getInstance().mDeviceModel.sendSocialNotification(INTERCEPTED_NOTIFICATION_CODE.GMAIL_PACK_CODE, notificationModel.Title, notificationModel.Text);

                        } else if (msg.arg1 == INTERCEPTED_NOTIFICATION_CODE.SMS_NOTIFICATIONS_CODE) {
                            // SMS has its own send method that takes no type code. Codes with no
                            // branch here, such as 8 and 9, are skipped without a log.
                            DBHelper.getInstance().mDeviceModel.sendSMSNotification(notificationModel.Title, notificationModel.Text);
                        }
                    } else {
                        Log.i("APP_NOTIFICATION", "notfication null");
                    }
                    break;
                default:
                    // Unknown what values go to the base Handler, whose default handleMessage does
                    // nothing.
                    super.handleMessage(msg);
            }
        }
    }
}
