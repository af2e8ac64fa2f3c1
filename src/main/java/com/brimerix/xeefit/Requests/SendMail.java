/*
 * A background task that emails a support report over SMTP. doInBackground looks up the app's
 * package info, opens an authenticated session over TLS, and sends the caller's text followed by a
 * diagnostics block: device model, user mail, app version, watch name, connection state, stored
 * MAC, OS version, Bluetooth state and whether the notification service runs. The account named by
 * USER_NAME is the login, the sender and the only recipient, so the user's own address appears
 * only inside the body. getData builds the same text without sending it. It reads pInfo, which
 * only doInBackground fills, so it must run after that step.
 */
package com.brimerix.xeefit.Requests;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.brimerix.xeefit.Background.NotificationService.AppNotificationManager;
import com.brimerix.xeefit.Consts.PREF_FILES;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainApplication;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendMail extends AsyncTask<Void, Void, Void> {

    /**
     * Used as the SMTP login, the From address and the sole To address.
     */
    final String USER_NAME = "support@mail.example";
    final String PASSWORD = "MAIL_PASSWORD_PLACEHOLDER";
    final String PORT = "465";
    final String HOST = "mail.example";
    /**
     * Stays null until doInBackground looks up the package, and stays null if that lookup fails.
     * In that case reading versionName throws NullPointerException.
     */
    private PackageInfo pInfo = null;
    private String content;
    /**
     * Goes only into the body. The message itself is addressed to USER_NAME.
     */
    private String mailAddress;
    private String name;
    /**
     * status and mac are overwritten each time the report text is built.
     */
    private String status;
    private String mac;

    public SendMail(String content, String mail) {
        this.content = content;
        this.mailAddress = mail;
    }

    public String getData() {
        // This fallback stays as the watch name when the device model reports none.
        name = "Bağlı Değil";
        if (DBHelper.getInstance().mDeviceModel.deviceName != null) {
            name = DBHelper.getInstance().mDeviceModel.deviceName;
        }

        // The MAC comes from the "device_mac" key in the "x1Data" preferences in both branches.
        // Only the fallback used when the key is missing differs.
        if (DBHelper.getInstance().mDeviceModel.isDeviceConnected) {
            status = "Bağlı";
            SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
            mac = prefs.getString("device_mac", "Eklenmemiş");
        } else {
            SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
            mac = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
            status = "Bağlı Değil";
        }

        // BluetoothAdapter.getDefaultAdapter() returns null on a device without Bluetooth, and the
        // isEnabled call would then throw.
        return content
                + "\n\nCihaz Tipi : Android"
                + "\n\nCihaz Modeli : " + getDeviceName()
                + "\n\nKullanıcı Maili : " + mailAddress
                + "\n\nApp Versiyonu : " + pInfo.versionName
                + "\n\nSaat Name : " + name
                + "\n\nBağlantı Durumu : " + status
                + "\n\nMAC Adresi : " + mac
                + "\n\nOS Versiyonu : " + Build.VERSION.RELEASE
                + "\n\nBluetooth Durumu : " + BluetoothAdapter.getDefaultAdapter().isEnabled()
                + "\n\nBildirim Servisi Durumu : " + isServiceRunning(AppNotificationManager.class);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            pInfo = MainApplication.getInstance().getPackageManager().getPackageInfo(MainApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged, and pInfo stays null.
            e.printStackTrace();
        }

        // Connection settings for HOST on PORT, with SMTP authentication turned on. PORT speaks
        // TLS from the start; the server's certificate must be trusted by the system and name
        // HOST, and a server that does not answer is given up after 30 s.
        Properties props = new Properties();
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtps.starttls.enable", "true");
        props.put("mail.smtp.ssl.enable", "true");
        props.put("mail.smtp.ssl.checkserveridentity", "true");
        props.put("mail.smtp.connectiontimeout", "30000");
        props.put("mail.smtp.timeout", "30000");
        props.put("mail.smtp.host", HOST);
        props.put("mail.smtp.port", PORT);

        // The Authenticator supplies USER_NAME and PASSWORD whenever the transport asks for them
        // during send.
        Session session = Session.getInstance(props,
                new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(USER_NAME, PASSWORD);
                    }
                });
        try {
            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(USER_NAME));
            // InternetAddress.parse takes a comma-separated list. Here it yields the single
            // support address, so the mail returns to the sending mailbox.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(USER_NAME));
            message.setSubject("XEE-FIT Destek");
            // Same diagnostics as getData. Keep both in step when a field is added or changed.
            name = "Bağlı Değil";
            if (DBHelper.getInstance().mDeviceModel.deviceName != null) {
                name = DBHelper.getInstance().mDeviceModel.deviceName;
            }

            if (DBHelper.getInstance().mDeviceModel.isDeviceConnected) {
                status = "Bağlı";
                SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                mac = prefs.getString("device_mac", "Eklenmemiş");
            } else {
                SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                mac = prefs.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
                status = "Bağlı Değil";
            }

            message.setText(content
                    + "\n\nCihaz Tipi : Android"
                    + "\n\nCihaz Modeli : " + getDeviceName()
                    + "\n\nKullanıcı Maili : " + mailAddress
                    + "\n\nApp Versiyonu : " + pInfo.versionName
                    + "\n\nSaat Name : " + name
                    + "\n\nBağlantı Durumu : " + status
                    + "\n\nMAC Adresi : " + mac
                    + "\n\nOS Versiyonu : " + Build.VERSION.RELEASE
                    + "\n\nBluetooth Durumu : " + BluetoothAdapter.getDefaultAdapter().isEnabled()
                    + "\n\nBildirim Servisi Durumu : " + isServiceRunning(AppNotificationManager.class));

            // Connects, authenticates and sends in one call, blocking this background thread until
            // it finishes or a timeout ends it.
            Transport.send(message);

            System.out.println("Done");

        } catch (MessagingException e) {
            // Only MessagingException is caught here. A runtime exception while building the text,
            // such as a null pInfo or a missing Bluetooth adapter, escapes doInBackground.
            Log.i("MAIL", "problem" + e.toString());
        }
        return null;
    }

    /**
     * The prefix check is case-sensitive. For example, manufacturer "Maker" with model "Maker Z5"
     * gives "Maker Z5", while model "Z5" gives "Maker Z5" with the manufacturer added.
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Matches services by fully qualified class name. Integer.MAX_VALUE asks the ActivityManager
     * for its whole list, and if no manager is available the result is false.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
