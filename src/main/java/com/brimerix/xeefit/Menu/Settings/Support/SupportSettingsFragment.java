/*
 * Collects a support message and a reply address, checks both, and sends them with a device report
 * to a mail endpoint by HTTP GET through Volley. onClick is the only entry point: it requires a
 * non-empty message, then a non-empty address, then one matching the address pattern, showing a
 * separate error toast for each failure in that order. getReport then gathers app version, device
 * model, connected device name, connection state, stored MAC, OS version, Bluetooth state and
 * whether the notification service runs, using getDeviceName and isServiceRunning. Message, report
 * and address are URL-encoded into the query string, and the request's callbacks show the outcome.
 */
package com.brimerix.xeefit.Menu.Settings.Support;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.common.base.Charsets;
import com.brimerix.xeefit.Background.NotificationService.AppNotificationManager;
import com.brimerix.xeefit.Consts.PREF_FILES;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Requests.RequestHelper;

import es.dmoral.toasty.Toasty;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SupportSettingsFragment extends Fragment implements View.OnClickListener {

    private ViewHolder mViewHolder;
    /**
     * Set inside getReport and read only there when building the report text.
     */
    private String name, status;
    private String mac;
    private PackageInfo pInfo = null;
    /**
     * Anchored at both ends and case-insensitive: one or more local-part characters, an @, a
     * domain of letters, digits, dots or hyphens, then a dot and 2 to 6 letters; text without such
     * an ending fails.
     */
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    private class ViewHolder {
        EditText content, mailAddress;
        Button send;
    }

    public static Fragment newInstance() {
        return new SupportSettingsFragment();
    }

    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.content = (EditText) view.findViewById(R.id.et_fragment_support_content);
        mViewHolder.mailAddress = (EditText) view.findViewById(R.id.et_fragment_support_mail);
        mViewHolder.send = (Button) view.findViewById(R.id.bt_fragment_support);
        mViewHolder.send.setOnClickListener(this);
    }


    private void initializeViewData(View view) {


    }

    private void initializeViewListeners(View view) {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assign id's of layout in fragmentview
        View view = inflater.inflate(R.layout.fragment_support_settings, container, false);

        // 2 - ViewHolder
        initializeViewHolder(view);

        // 3 - ViewData
        initializeViewData(view);

        // 4 - ViewListerners
        initializeViewListeners(view);

        return view;
    }
    private static boolean validate(String emailStr) {
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr);
        // Because the pattern is anchored with ^ and $, find() succeeds only when the whole string
        // matches.
        return matcher.find();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.bt_fragment_support) {

            final String etContent = mViewHolder.content.getText().toString();
            final String address = mViewHolder.mailAddress.getText().toString();


            if(!etContent.equals("")){
                if(!address.equals("")){
                    if(validate(address)) {


                        // The report is built from the raw strings; encoding is applied afterwards
                        // to the finished text.
                        String dataDetails = getReport(etContent, address);

                        String encodedContent = etContent;
                        String encodedAddress = address;

                        try {
                            // Encoding each query value keeps characters such as &, = and spaces
                            // in the user's text from breaking the query, with spaces becoming +.
                            // UTF-8 is supported on every Java platform, so the catch is not
                            // expected to run.
                            dataDetails = URLEncoder.encode(dataDetails, Charsets.UTF_8.name());
                            encodedContent = URLEncoder.encode(etContent, Charsets.UTF_8.name());
                            encodedAddress = URLEncoder.encode(address, Charsets.UTF_8.name());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // The system property "xeefit.support.base.url" can put another scheme and
                        // host in place of the given ones.
                        String url = System.getProperty("xeefit.support.base.url", "https://mail.example") + "/mail/mail.php?data=";

                        // The data parameter carries the encoded message followed by the encoded
                        // report; the address goes in its own parameter.
                        String content = encodedContent + dataDetails;

                        url += content + "&address=" + encodedAddress;

                        try {
                            StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
                                if (response != null) {
                                    Log.i("DEMEÖE", response);


                                }

                                // Only a delivered message is reported as sent, and only then
                                // does the screen close (if it is still shown).
                                Toasty.success(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.support_send), Toasty.LENGTH_LONG, true).show();
                                if (isAdded()) MainActivity.getInstance().onBackPressed();
                            }, error -> {
                                NetworkResponse response = error.networkResponse;
                                if (response != null) {
                                    if (response.data != null) {
                                        Log.i("DEMEÖE", error.toString());
                                    }
                                }
                                // The screen stays open with the message, so it can be sent again.
                                Toasty.error(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.support_not_send), Toasty.LENGTH_LONG, true).show();
                            }) {


                            };
                            // Each attempt waits up to 10 seconds; the retry count and backoff
                            // multiplier are Volley's defaults.
                            request.setRetryPolicy(new DefaultRetryPolicy(
                                    (int) TimeUnit.SECONDS.toMillis(10),
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                            // Queued asynchronously: onClick returns at once and the toasts come
                            // later from the callbacks.
                            RequestHelper.getInstance().addToRequestQueue(request);

                        } catch (Exception e) {
                            // Catches failures while building or queuing the request; nothing is
                            // shown to the user in that case.
                            Log.i("DEMEÖE", e.toString());
                        }
                    }else {
                        Toasty.error(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.support_mail_format), Toasty.LENGTH_LONG, true).show();

                    }
                }else {
                    Toasty.error(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.support_mail_null), Toasty.LENGTH_LONG, true).show();

                }
            }else {
                // Reached when the message is empty; this check comes first, so it is reported
                // even if the address is also empty or malformed.
                Toasty.error(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.support_support_null), Toasty.LENGTH_LONG, true).show();

            }

        }
    }

    /**
     * Avoids repeating the maker: with MANUFACTURER "Abc" and MODEL "Abc 5" the result is "Abc 5",
     * while MODEL "Z5" gives "Abc Z5"; startsWith is case-sensitive, so a model starting "abc"
     * still gets the prefix.
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Compares fully qualified class names with the running services list; on API 26 and above
     * getRunningServices reports only the caller's own services, which still covers a service of
     * this app.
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

    public String getReport(String et, String mail) {


        try {
            // Looked up for the app's own package on each call so the report shows the installed
            // versionName.
            pInfo = MainApplication.getInstance().getPackageManager().getPackageInfo(MainApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Starts as the same literal used for a disconnected status and is replaced only when the
        // device model has a deviceName.
        name = "Bagl\u0131 Degil";

        if (DBHelper.getInstance().mDeviceModel.deviceName != null) {
            name = DBHelper.getInstance().mDeviceModel.deviceName;

        }


        // The stored MAC is reported in both states; only the fallback text for a missing key
        // differs.
        if (DBHelper.getInstance().mDeviceModel.isDeviceConnected) {
            status = "Bagl\u0131";
            mac = MainApplication.getInstance().getSharedPreferences("x1Data", 0).getString("device_mac", "Eklenmemis");

        } else {

            mac = MainApplication.getInstance().getSharedPreferences("x1Data", 0).getString("device_mac", PREF_FILES.NOT_EXIST_STRING);

            status = "Bagl\u0131 Degil";
        }



        // Each field is one labelled line followed by a blank line, except the last, which has no
        // trailing break; boolean fields print as true or false.
        String ex = "";
        ex += et + "\n\n";
        ex += "Cihaz Tipi : Android" + "\n\n";
        ex += "Cihaz Modeli : " + getDeviceName() + "\n\n";

        ex += "Kullanici Maili : " + mail + "\n\n";

        ex += "App Versiyonu : " + pInfo.versionName + "\n\n";


        ex += "Saat Name : " + name + "\n\n";
        ex += "Baglanti Durumu : " + status + "\n\n";
        ex += "MAC Adresi : " + mac + "\n\n";
        ex += "OS Versiyonu : " + Build.VERSION.RELEASE + "\n\n";
        // true only when the device has a Bluetooth adapter and it is switched on.
        ex += "Bluetooth Durumu : " + (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) + "\n\n";
        ex += "Bildirim Servisi Durumu : " + isServiceRunning(AppNotificationManager.class);


        return ex;

    }
}
