/*
 * Listens to posted status-bar notifications and forwards chosen ones to the wearable through
 * DBHelper.getInstance().mDeviceModel. On bind it decides how call notifications are recognised:
 * it probes four known dialer or in-call packages in a fixed order and keeps the first installed
 * one, or, if none is found, collects system apps granted CONTROL_INCALL_EXPERIENCE.
 * matchNotificationCode maps a notification's package to an interception code by checking the
 * default SMS app first, then the call packages, then a fixed switch of messaging and mail apps.
 * onNotificationPosted reads title and text from the extras and calls the matching send method.
 * Calls resolve a caller name through contacts and schedule a stop message 15 seconds after the
 * start.
 */
package com.brimerix.xeefit.Background.NotificationService;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Person;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.brimerix.xeefit.Consts.INTERCEPTED_NOTIFICATION_CODE;
import com.brimerix.xeefit.Consts.PHONE_STATUS;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class AppNotificationManager extends NotificationListenerService {
    private static final String TAG = "APP_NOTIFICATION";

    /**
     * Only the CALL_* entries are probed in onBind; the rest are matched in the switch of
     * matchNotificationCode.
     */
    private static final class ApplicationPackageNames {
        static final String FACEBOOK_PACK_NAME = "com.facebook.katana";
        static final String FACEBOOK_MESSENGER_PACK_NAME = "com.facebook.orca";
        static final String WHATSAPP_PACK_NAME = "com.whatsapp";
        static final String INSTAGRAM_PACK_NAME = "com.instagram.android";
        static final String TWITTER_PACK_NAME = "com.twitter.android";
        static final String GMAIL_PACK_NAME = "com.google.android.gm";
        static final String LINKED_IN_PACK_NAME = "com.linkedin.android";
        static final String SMS_PACK_NAME = "com.google.android.apps.messaging";
        static final String CALL_PACK_NAME = "com.android.dialer";
        static final String CALL_PACK_NAME_OTHER = "com.android.incallui";
        static final String CALL_PACK_NAME_SAMSUNG = "com.samsung.android.incallui";
        static final String CALL_PACK_NAME_OTHER_2 = "com.google.android.dialer";
    }

    private int counter = 0;

    /**
     * Filled by the permission scan in onBind only when no known call package was found;
     * matchNotificationCode reads it only in that same case.
     */
    List<String> packageNames;

    /**
     * Set in onBind; true means sFindCallUI holds the one package whose notifications count as
     * calls.
     */
    private boolean bFindCallUI = false;
    private String sFindCallUI = null;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "notfication onBind");

        // The order of these checks sets priority: when several are installed, the first match
        // wins, so CALL_PACK_NAME is chosen over the later three.
        if (isPackageInstalled(ApplicationPackageNames.CALL_PACK_NAME, MainApplication.getInstance().getPackageManager())) {
            bFindCallUI = true;
            sFindCallUI = ApplicationPackageNames.CALL_PACK_NAME;
        } else if (isPackageInstalled(ApplicationPackageNames.CALL_PACK_NAME_SAMSUNG, MainApplication.getInstance().getPackageManager())) {
            bFindCallUI = true;
            sFindCallUI = ApplicationPackageNames.CALL_PACK_NAME_SAMSUNG;
        } else if (isPackageInstalled(ApplicationPackageNames.CALL_PACK_NAME_OTHER, MainApplication.getInstance().getPackageManager())) {
            bFindCallUI = true;
            sFindCallUI = ApplicationPackageNames.CALL_PACK_NAME_OTHER;
        } else if (isPackageInstalled(ApplicationPackageNames.CALL_PACK_NAME_OTHER_2, MainApplication.getInstance().getPackageManager())) {
            bFindCallUI = true;
            sFindCallUI = ApplicationPackageNames.CALL_PACK_NAME_OTHER_2;
        } else {
            bFindCallUI = false;
        }

        // Without a known call package, the scan supplies the list that matchNotificationCode
        // walks whenever bFindCallUI is false.
        if (!bFindCallUI) {
            packageNames = getPackagesOfDialerApps(MainApplication.getInstance());
        }
        // Returning the base class binder lets the system connect the listener as usual.
        return super.onBind(intent);
    }

    /**
     * Compares class names with every entry ActivityManager reports; Integer.MAX_VALUE asks for
     * all of them. Returns false when nothing matches.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        Log.i(TAG, "notfication onNotificationPosted " + sbn.toString());
        // An exception from any branch, such as toString() on a missing title or text, ends
        // handling of this notification and is only logged.
        try {
            // The code selects a branch below; OTHER_NOTIFICATIONS_CODE matches none of them, so
            // such notifications are ignored.
            int matchCode = matchNotificationCode(sbn);

            if (matchCode == INTERCEPTED_NOTIFICATION_CODE.WHATSAPP_CODE) {
                // WhatsApp
                String contactName = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                String messageContent = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                // A title that contains "WhatsApp" or text that contains "yeni mesaj" is not
                // forwarded; any other goes out with the title as sender and the text as message.
                if (!(contactName.contains("WhatsApp") || messageContent.contains("yeni mesaj"))) {
                    DBHelper.getInstance().mDeviceModel.sendSocialNotification(INTERCEPTED_NOTIFICATION_CODE.WHATSAPP_CODE, contactName, messageContent);
                }
            } else if (matchCode == INTERCEPTED_NOTIFICATION_CODE.INSTAGRAM_CODE) {
                // Instagram
                String contactName = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                String messageContent = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                // This and the FACEBOOK, TWITTER, LINKED_IN and GMAIL branches forward title and
                // text without any filter.
                DBHelper.getInstance().mDeviceModel.sendSocialNotification(INTERCEPTED_NOTIFICATION_CODE.INSTAGRAM_CODE, contactName, messageContent);
            } else if (matchCode == INTERCEPTED_NOTIFICATION_CODE.FACEBOOK_CODE) {
                // Facebook and Messenger
                String contactName = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                String messageContent = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                // FACEBOOK_PACK_NAME and FACEBOOK_MESSENGER_PACK_NAME both map to FACEBOOK_CODE,
                // so both apps reach this branch.
                DBHelper.getInstance().mDeviceModel.sendSocialNotification(INTERCEPTED_NOTIFICATION_CODE.FACEBOOK_CODE, contactName, messageContent);
            } else if (matchCode == INTERCEPTED_NOTIFICATION_CODE.TWITTER_CODE) {
                // Twitter
                String contactName = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                String messageContent = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                DBHelper.getInstance().mDeviceModel.sendSocialNotification(INTERCEPTED_NOTIFICATION_CODE.TWITTER_CODE, contactName, messageContent);
            } else if (matchCode == INTERCEPTED_NOTIFICATION_CODE.LINKED_IN_CODE) {
                // LinkedIn
                String contactName = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                String messageContent = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                DBHelper.getInstance().mDeviceModel.sendSocialNotification(INTERCEPTED_NOTIFICATION_CODE.LINKED_IN_CODE, contactName, messageContent);
            } else if (matchCode == INTERCEPTED_NOTIFICATION_CODE.GMAIL_PACK_CODE) {
                // Gmail
                String contactName = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                String messageContent = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                // Mail arrives as a social notification with its own code, not through
                // sendSMSNotification.
                DBHelper.getInstance().mDeviceModel.sendSocialNotification(INTERCEPTED_NOTIFICATION_CODE.GMAIL_PACK_CODE, contactName, messageContent);
            } else if (matchCode == INTERCEPTED_NOTIFICATION_CODE.CALL_NOTIFICATIONS_CODE) {
                // Incoming phone call
                String callerName = "";

                // Up to API 26 the title goes through getContactName, which returns it unchanged
                // when no contact matches its number. A title that is already a name therefore
                // passes through as it is.
                if (Build.VERSION.SDK_INT <= 26) {
                    if (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) != null) {
                        callerName = getContactName(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
                                MainApplication.getInstance().getApplicationContext());
                    }
                } else if (Build.VERSION.SDK_INT == 28) {
                    // From API 28 the caller is the first Person in EXTRA_PEOPLE_LIST. A call
                    // notification without people returns here, before the phone status check, and
                    // sends nothing.
                    ArrayList<Person> people = sbn.getNotification().extras.getParcelableArrayList(Notification.EXTRA_PEOPLE_LIST);
                    if (people != null && people.size() > 0) {
                        Person person = people.get(0);
                        callerName = getCallerName(person);
                    } else {
                        return;
                    }
                } else if (Build.VERSION.SDK_INT >= 29) {
                    ArrayList<Person> people = sbn.getNotification().extras.getParcelableArrayList(Notification.EXTRA_PEOPLE_LIST);
                    if (people != null && people.size() > 0) {
                        Person person = people.get(0);
                        callerName = getCallerName(person);
                    } else {
                        return;
                    }
                }

                // Only sent while DBHelper reports the phone as INCOMING; in any other state a
                // matched call notification is dropped at this point.
                if (DBHelper.getInstance().mPhoneStatus != PHONE_STATUS.INCOMING) {
                    return;
                }

                // If the notification gave no name, the stored incoming number is resolved through
                // contacts, falling back to the number itself.
                if (DBHelper.getInstance().mPhoneNumber != null) {
                    if (callerName.equals("")) {
                        callerName = getContactName(DBHelper.getInstance().mPhoneNumber, MainApplication.getInstance().getApplicationContext());
                    }
                }

                // The start message goes out at once. The stop message follows 15000 ms later on a
                // Handler bound to this thread's looper, with no check of the call's state.
                DBHelper.getInstance().mDeviceModel.sendInComingCallNotification(callerName);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DBHelper.getInstance().mDeviceModel.sendStopCallNotification();
                    }
                }, 15000);
            } else if (matchCode == INTERCEPTED_NOTIFICATION_CODE.SMS_NOTIFICATIONS_CODE) {
                // SMS
                String contactName = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                String messageContent = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                // A title that contains "Mesaj" or text that contains "Mesajlar görüntüle" is
                // skipped. Otherwise the title is passed as the first argument of
                // sendSMSNotification and the text as the second.
                if (!(contactName.contains("Mesaj") || messageContent.contains("Mesajlar görüntüle"))) {
                    DBHelper.getInstance().mDeviceModel.sendSMSNotification(contactName, messageContent);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Takes the removed notification's code and, for a matched kind, scans the active
        // notifications, stopping at the first one with the same code.
        int removedIdentifier = matchNotificationCode(sbn);
        if (removedIdentifier != INTERCEPTED_NOTIFICATION_CODE.OTHER_NOTIFICATIONS_CODE) {
            StatusBarNotification[] activeNotifications = this.getActiveNotifications();
            if (activeNotifications != null && activeNotifications.length > 0) {
                for (int i = 0; i < activeNotifications.length; i++) {
                    if (removedIdentifier == matchNotificationCode(activeNotifications[i])) {
                        // Another notification of the same kind is still shown
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the packages of system apps, updated or not, that have been granted
     * android.permission.CONTROL_INCALL_EXPERIENCE; the result is empty if none qualify. Apps are
     * listed through this service's PackageManager and their permissions are read through ctx's. A
     * package whose info can't be read is skipped after its stack trace is printed.
     */
    public List<String> getPackagesOfDialerApps(Context ctx) {
        PackageInfo packageInfo;
        List<String> dialerPackageNames = new ArrayList<>();

        List<ApplicationInfo> packages;
        packages = getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo appInfo : packages) {
            // The flag test limits the scan to preinstalled apps, so user-installed apps are not
            // added.
            if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0 || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                try {
                    packageInfo = ctx.getPackageManager().getPackageInfo(appInfo.packageName, PackageManager.GET_PERMISSIONS);
                    if (packageInfo.requestedPermissions != null) {
                        // Collect system apps granted CONTROL_INCALL_EXPERIENCE
                        for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                            // requestedPermissionsFlags runs parallel to requestedPermissions, so
                            // index i gives the grant state of that same permission.
                            if ((packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                                if (packageInfo.requestedPermissions[i].equals("android.permission.CONTROL_INCALL_EXPERIENCE")) {
                                    dialerPackageNames.add(appInfo.packageName);
                                }
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }


        return dialerPackageNames;
    }


    /**
     * The order of the checks decides ties. A package that is the default SMS app is always SMS,
     * even if it also counts as a call package. Call packages are checked before the switch, so a
     * call package that also appears there is treated as a call.
     */
    private int matchNotificationCode(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        // Read on every call, so a change of default SMS app applies from the next notification.
        // If getApplicationInfo throws NameNotFoundException, the name stays "" and this check
        // matches no real package name.
        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(MainApplication.getInstance());
        String defaultSmsPackageName = "";

        try {
            defaultSmsPackageName = MainApplication.getInstance().getPackageManager().getApplicationInfo(defaultSmsPackage, 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageName.equals(defaultSmsPackageName)) {
            return INTERCEPTED_NOTIFICATION_CODE.SMS_NOTIFICATIONS_CODE;
        } else {
            // The call source follows onBind: the scanned list when bFindCallUI is false,
            // otherwise only sFindCallUI.
            if (!bFindCallUI) {
                for (String call_package_name : packageNames) {
                    if (call_package_name.equals(packageName)) {
                        return INTERCEPTED_NOTIFICATION_CODE.CALL_NOTIFICATIONS_CODE;
                    }
                }
            } else if (packageName.equals(sFindCallUI)) {
                return INTERCEPTED_NOTIFICATION_CODE.CALL_NOTIFICATIONS_CODE;
            }
        }

        // SMS_PACK_NAME is matched here as well, so it counts as SMS even when another app is the
        // default.
        switch (packageName) {
            case ApplicationPackageNames.WHATSAPP_PACK_NAME:
                return INTERCEPTED_NOTIFICATION_CODE.WHATSAPP_CODE;
            case ApplicationPackageNames.SMS_PACK_NAME:
                return INTERCEPTED_NOTIFICATION_CODE.SMS_NOTIFICATIONS_CODE;
            case ApplicationPackageNames.FACEBOOK_PACK_NAME:
            case ApplicationPackageNames.FACEBOOK_MESSENGER_PACK_NAME:
                return INTERCEPTED_NOTIFICATION_CODE.FACEBOOK_CODE;
            case ApplicationPackageNames.TWITTER_PACK_NAME:
                return INTERCEPTED_NOTIFICATION_CODE.TWITTER_CODE;
            case ApplicationPackageNames.GMAIL_PACK_NAME:
                return INTERCEPTED_NOTIFICATION_CODE.GMAIL_PACK_CODE;
            case ApplicationPackageNames.INSTAGRAM_PACK_NAME:
                return INTERCEPTED_NOTIFICATION_CODE.INSTAGRAM_CODE;
            case ApplicationPackageNames.LINKED_IN_PACK_NAME:
                return INTERCEPTED_NOTIFICATION_CODE.LINKED_IN_CODE;
            default:
                return INTERCEPTED_NOTIFICATION_CODE.OTHER_NOTIFICATIONS_CODE;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "notfication onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * These connection callbacks only log; call-package detection is redone only in onBind.
     */
    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Log.i(TAG, "notfication disconnected");
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.i(TAG, "notfication connected");
    }

    /**
     * Only logs the new hint bits; forwarding does not depend on them.
     */
    @Override
    public void onListenerHintsChanged(int hints) {
        super.onListenerHintsChanged(hints);
        Log.i(TAG, "hints " + hints);
    }

    /**
     * Looks the number up through PhoneLookup's filter URI and takes the first DISPLAY_NAME. When
     * there is no cursor, no row or an empty name, the input comes back unchanged, so "441234"
     * with no saved contact returns "441234". Uri.encode escapes characters such as '+' so the
     * number fits in the URI path.
     */
    private String getContactName(final String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

        String contactName = "";
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
            }
            // Closed after the name is read, whenever a cursor was returned.
            cursor.close();
        }

        if (!contactName.equals("")) {
            return contactName;
        } else {
            return phoneNumber;
        }
    }

    /**
     * getPackageInfo throwing NameNotFoundException is the only signal of absence; any returned
     * info counts as installed.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Resolves a caller from a Person URI. A tel: URI returns the text after "tel:". If that holds
     * "%2B", as in "tel:%2B441234", the part after it ("441234") is looked up in contacts instead.
     * Other URIs are queried for a display name, which stays empty if nothing matches or the name
     * is missing. A Person without a URI returns its name, or an empty name when it has none.
     */
    private String getCallerName(Person person) {
        if (person.getUri() == null) {
            return person.getName() == null ? "" : person.getName().toString();
        }
        Uri contactUri = Uri.parse(person.getUri());
        String callingName = "";
        if (person.getUri().contains("tel:")) {
            // Everything after the first "tel:" is returned as it is, with no contact lookup,
            // unless it holds "%2B".
            callingName = person.getUri().split("tel:")[1];
            if (callingName.contains("%2B")) {
                // The split runs on the whole URI, so the text after its first "%2B" is looked up,
                // without the plus sign.
                callingName = person.getUri().split("%2B")[1];
                callingName = getContactName(callingName, MainApplication.getInstance());
            }
            return callingName;
        }

        String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME};

        // Non-tel URIs are queried directly with a DISPLAY_NAME projection; when the cursor is
        // null the name also stays empty.
        Cursor cursor = MainApplication.getInstance().getApplicationContext().getContentResolver().query(contactUri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                callingName = cursor.getString(0);
                if (callingName == null) {
                    callingName = "";
                }
            }
            cursor.close();
        }
        return callingName;
    }
}
