/*
 * Shows a privacy policy inside a wizard page fragment, as styled text in a scrollable TextView. A
 * fragment is built through newInstance, which puts a page position into its arguments.
 * onCreateView inflates the layout, caches the text view and check box in a ViewHolder, starts a
 * background task and then reads the position back. That task fetches and parses a remote HTML
 * page with Jsoup on a worker thread and logs any failure. Then, on the main thread, it fills the
 * text view with policy markup held in the code, so the text shown is the same whether the fetch
 * worked or not. A calendar with a date-set listener that writes into it, and a StringBuilder that
 * both task steps log, sit beside this flow.
 */
package com.brimerix.xeefit.Wizard.Adapters;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.brimerix.xeefit.R;

import java.util.Calendar;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Although it sits in an Adapters package, this class is a Fragment, one wizard page whose content
 * is the policy text. It also acts as a CompoundButton.OnCheckedChangeListener, so it can be
 * handed to check boxes or switches as their change callback. Outside code builds it through
 * newInstance, gets a reference to it through getInstance, and reaches its views through the
 * public mViewHolder field.
 */
public class WizardAdapterPrivacyPolicy extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Written into by code outside this class, if by any code at all. This class only reads it,
     * through toString in two log calls: once from the worker thread in doInBackground and once
     * from the main thread in onPostExecute. Anything appended to it changes what those two log
     * lines print, not what the user sees.
     */
    StringBuilder builder = new StringBuilder();

    /**
     * Replaced with a fresh holder on every onCreateView, so it always points at the views of the
     * newest inflated layout. The background task reads it only when it finishes. If the view is
     * created again while a fetch is still running, the late result goes into the newest views. It
     * is null until the first onCreateView, so code that reads it earlier gets null.
     */
    public ViewHolder mViewHolder;
    /**
     * Filled from the fragment arguments at the end of every onCreateView, so it holds the value
     * newInstance stored. Before the first view is created it is 0, the int default, whatever
     * position was passed in.
     */
    private int position;

    /**
     * Holds the Jsoup Document parsed from the fetched page. It is null until a fetch succeeds. A
     * failed fetch leaves the earlier value in place, so after a success followed by a failure it
     * still holds the older page. It is written on the worker thread. AsyncTask makes writes in
     * doInBackground visible to onPostExecute on the main thread.
     */
    private Document doc;
    /**
     * String Log Tag
     */
    private static final String TAG = "CLOUD_USER_TAGS";

    /**
     * Calendar.getInstance returns a calendar set to the current moment in the default time zone
     * and locale. The date listener below overwrites only year, month and day, so hour, minute,
     * second and millisecond keep the values from when this fragment was built. If the fragment is
     * built at 14:30 and the listener gets year 2000, month 0, day 15, the calendar reads 15
     * January 2000, 14:30.
     */
    private final Calendar myCalendar = Calendar.getInstance();
    /**
     * Callback in the shape DatePickerDialog expects. The dialog passes the picked year, month and
     * day, and this lambda copies them into myCalendar. It does nothing else: it does not refresh
     * a view or call back anywhere. Code that wants the picked date has to read myCalendar after
     * the callback has run. The view argument is the DatePicker and is ignored.
     */
    DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
        myCalendar.set(Calendar.YEAR, year);
        // DatePickerDialog gives monthOfYear as 0 to 11, and Calendar.MONTH uses the same range,
        // so the value is stored as is. Adding 1 here would shift every picked date one month
        // later, and an 11 would roll over into the next year.
        myCalendar.set(Calendar.MONTH, monthOfYear);
        // Setting year and month before the day matters only for lenient rollover. Calendar
        // applies the fields together on the next read, so a day of 31 in a 30-day month rolls
        // into the next month at that point, not here.
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    };

    /**
     * Bundle key shared by newInstance, which writes it, and onCreateView, which reads it. Both
     * sides must use this same constant. If they drift apart, getInt finds no entry under the key
     * it asks for and returns 0.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Factory that passes the page position through the fragment argument Bundle instead of a
     * constructor parameter. The framework keeps fragment arguments across process death and
     * configuration changes. It rebuilds the fragment with the no-argument constructor and
     * restores the Bundle, so onCreateView can still read the position. For example,
     * newInstance(2) yields a fragment whose position field becomes 2 when its view is created.
     */
    public static WizardAdapterPrivacyPolicy newInstance(int position) {
        WizardAdapterPrivacyPolicy f = new WizardAdapterPrivacyPolicy();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        // setArguments has to be called before the fragment is added and its state saved.
        // Otherwise the fragment framework throws IllegalStateException. Calling it here, on a
        // brand-new instance that is not yet attached, always meets that condition.
        f.setArguments(b);
        return f;
    }

    /**
     * Only forwards to Fragment.onCreate. The super call is needed: the fragment framework checks
     * that lifecycle overrides call through, and throws if they don't. Setup that needs no view
     * could go here. View work belongs in onCreateView.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the page each time the framework asks for a view. Order of steps: inflate the layout,
     * look up the views and start the fetch, set elevation, then read the position. Because the
     * fetch starts inside initializeView, every view creation (for example after a configuration
     * change) starts another network request.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. Passing true would attach it here too, and the framework would then
        // try to add a view that already has a parent. The container is still passed so the root's
        // layout parameters are resolved against it.
        View view = inflater.inflate(R.layout.fragment_wizard_privacy_policy, container, false);
        initializeView(view);
        // ViewCompat.setElevation forwards to View.setElevation on platforms that support
        // elevation and does nothing on older ones. The value is in pixels, not dp, so the same 50
        // gives a shallower look on denser screens.
        ViewCompat.setElevation(view, 50);
        // getArguments returns null for a fragment whose arguments were never set, so this line
        // throws NullPointerException if the fragment was not built through newInstance or given
        // arguments some other way. A Bundle without the key gives 0 from getInt, not an
        // exception.
        position = this.getArguments().getInt(ARG_POSITION);
        return view;
    }

    /**
     * Makes a fresh ViewHolder for the new view, looks up the policy text view and check box by
     * their layout ids, enables scrolling on the text view, and starts the policy task. It must
     * run after inflation, since it reads ids from the inflated tree. Any id missing from the
     * layout makes findViewById return null, and the setMovementMethod call on the next line then
     * throws NullPointerException.
     */
    private void initializeView(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.policyText = view.findViewById(R.id.wv_wizard_fragment_privacy_policy);
        // ScrollingMovementMethod lets the TextView scroll its own text when it is dragged,
        // without a surrounding ScrollView. The policy text is long, so without this the lines
        // past the view's height could not be reached inside this view.
        mViewHolder.policyText.setMovementMethod(new ScrollingMovementMethod());
        mViewHolder.read = view.findViewById(R.id.rb_wizard_fragment_privacy_policy);
        // An AsyncTask instance can be executed only once; a second execute throws
        // IllegalStateException. So each call builds a new task object. execute has to be called
        // on the main thread, and onCreateView runs there. On current platforms, execute with no
        // executor runs tasks one at a time in submission order, so repeated view creation queues
        // fetches rather than running them in parallel.
        new getDataFromCloud().execute();
    }


    /**
     * Receives the button whose checked state changed and its new state. The switch on the
     * button's id lets one listener serve several buttons, one case per id.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        }
    }

    /**
     * Non-static inner AsyncTask, so it can read and write the fragment's doc, builder and
     * mViewHolder directly. The Void, Void, Void type arguments mean it takes no input, reports no
     * progress and returns no result. The only thing passed from the background step to the UI
     * step is the shared doc field.
     */
    private class getDataFromCloud extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on a worker thread. Android throws NetworkOnMainThreadException if a network
         * request is made on the main thread, so the Jsoup fetch has to happen here and not in
         * onCreateView.
         */
        @Override protected Void doInBackground(Void... voids) {
            try {
                // Jsoup.connect builds a request, and get sends an HTTP GET, waits for the reply
                // and parses the body into a Document. It throws IOException on network failure or
                // timeout. It also throws when the server answers with an error status or a
                // content type other than HTML. Any of these skips the rest of the try block and
                // leaves doc unchanged.
                doc = Jsoup.connect("https://policy.example/privacy.html").get();

                // Runs only when the fetch and parse succeeded. It writes the current contents of
                // the shared builder to the log at info level under TAG.
                Log.i(TAG, builder.toString());
            } catch (Exception e) {
                // Catching Exception covers every failure in the try block, not only IOException,
                // so the task always reaches onPostExecute and the policy text is still shown when
                // the device is offline. The exception's toString, with class name and message,
                // goes to the log at info level.
                Log.i(TAG, e.toString());
            }
            // A Void return type still needs a return statement, and null is the only Void value.
            // onPostExecute receives this null as its aVoid argument.
            return null;
        }

        /**
         * Called on the main thread after doInBackground returns, and only if the task was not
         * cancelled. A cancelled task gets onCancelled instead. Views may be changed only from the
         * main thread, so setText is done here. Until this runs, the policy view shows whatever
         * the layout gave it. A slow or hanging fetch therefore delays the display of text that
         * does not depend on the fetch at all.
         */
        @Override protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The trailing " s" tells this log line apart from the one written on the worker
            // thread. Both print the same builder, so in the log the suffix marks which step wrote
            // each line.
            Log.i(TAG, builder.toString() + " s");

            // The policy shown to the user is this fixed markup, passed through Html.fromHtml to
            // get a Spanned for the TextView. Html.fromHtml supports only a subset of HTML. Tags
            // it does not know, such as the o:p elements, are dropped, but the text inside them is
            // kept. Entities like &nbsp; and &quot; are decoded. Runs of whitespace, including the
            // "\n" sequences inside the string, collapse to single spaces. Paragraph breaks
            // therefore come only from the p tags, not from the line breaks in the literal. When
            // editing the text, keep double quotes escaped as \" for Java, keep each p element
            // balanced, and write < and > that belong to the text as &lt; and &gt;. Otherwise they
            // are read as markup. Section headings and body paragraphs differ only by the colour
            // given in their span styles.
            mViewHolder.policyText.setText(Html.fromHtml("<body style=\"tab-interval:35.4pt;word-wrap:break-word\" lang=\"TR\" bgcolor=\"white\">\n" +
                    "\n" +
                    "<div class=\"WordSection1\">\n" +
                    "\n" +
                    "<p class=\"p1\" style=\"text-align:center;background:white;mso-background-themecolor:\n" +
                    "background1\" align=\"center\"><strong><span style=\"font-size:20.0pt;color:#00B894\" lang=\"EN\">XEE-FIT\n" +
                    "Privacy Policy</span></strong><span style=\"font-size:20.0pt;color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Dear users:</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">We understand\n" +
                    "the importance of privacy to you and will do our best to protect your privacy.\n" +
                    "Please read, <span class=\"GramE\">understand</span> and accept this \"Privacy\n" +
                    "Policy\" (hereinafter \"Policy\") before submitting your personal\n" +
                    "or privacy data to our XEE-FIT product.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">The purpose of\n" +
                    "this policy is to help you understand:</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">1. How do we\n" +
                    "use your personal data?</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">2. How do we\n" +
                    "use cookies and similar technologies?</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">3. How do we\n" +
                    "disclose your personal data?</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">4. How to\n" +
                    "access or change your personal data?</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">5. How do we\n" +
                    "protect your personal data?</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">6. How we\n" +
                    "process children's personal data</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">7. Our\n" +
                    "third-party providers and services</span></span><span style=\"color:\n" +
                    "#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">8. How is your\n" +
                    "personal data transferred globally?</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">9. How to\n" +
                    "update this policy?</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">10. How to\n" +
                    "contact us?</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">This policy\n" +
                    "explains how XEE-FIT handles your personal and private <span class=\"GramE\">data,\n" +
                    "and</span> affirms XEE-FIT's commitment to protecting privacy. We recommend\n" +
                    "that you read this policy to fully understand the privacy policy of XEE-FIT\n" +
                    "specific products or services.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Note: Service\n" +
                    "functionality may vary due to system versions. Some of the following services\n" +
                    "may not be supported on certain models. Please check your settings for details.\n" +
                    "Only rules relating to the services made available to you, such as information\n" +
                    "collection and use, will apply.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\">1. How we use your\n" +
                    "personal data</span></strong><span style=\"color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Personal data\n" +
                    "refers to information that can be used to determine personal identity when used\n" +
                    "alone or in combination with other information. Such data will be collected\n" +
                    "when you use XEE-FIT products or services, including gender, date of birth,\n" +
                    "address, account number, photo, and the location and date of access to the\n" +
                    "product or service. XEE-FIT will only collect and use your personal data for\n" +
                    "the purposes described in this policy.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">The following\n" +
                    "examples illustrate the personal data we may collect and how we use such data:</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\"><o:p>&nbsp;</o:p></span></strong></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\">1.1 The personal data\n" +
                    "we <span class=\"GramE\">collect</span></span></strong><span style=\"color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">About your\n" +
                    "data: We may collect and use account, avatar, nickname, gender, time zone,\n" +
                    "language and region data.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Personal body\n" +
                    "information: After starting XEE-FIT, we need you to provide date of birth,\n" +
                    "height, weight, and gender data.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Device\n" +
                    "recording data: When you use XEE-FIT to synchronize device data, we will record\n" +
                    "personal data, including but not limited to activity information, sleep, heart\n" +
                    "rate, Blood Oxygen, Stress.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Incoming call\n" +
                    "information: When you use <span class=\"GramE\">incoming</span> call prompt\n" +
                    "function, we need to get the status of your incoming call. If you allow access\n" +
                    "to contact information, it will be displayed when the device receives incoming\n" +
                    "calls. However, your contacts and other related data will not be stored.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Mobile phone\n" +
                    "information: When you use XEE-FIT, we need to obtain your mobile phone\n" +
                    "operating system version and mobile phone brand model name.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Phone number:\n" +
                    "When you register a XEE-FIT account, you may need to provide your phone number.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Email address:\n" +
                    "When you register a XEE-FIT account, you may need to provide your email\n" +
                    "address.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Receiving\n" +
                    "notifications: When you connect your phone to a smart wearable device and\n" +
                    "enable notifications through your watch, we will receive the names of your\n" +
                    "installed applications, and collect the relevant data contained within your\n" +
                    "notification banner messages, including your calls, SMS messages,\n" +
                    "notifications, and general information. Furthermore, we also require your\n" +
                    "permission to read your notifications and activate your Bluetooth function, so\n" +
                    "that we can send notifications to your connected smart wearable device via\n" +
                    "Bluetooth. All related operations are performed on the local device and only\n" +
                    "for the intended notification function. Your information will not be stored, modified,\n" +
                    "uploaded, or used for any other purposes.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Network usage\n" +
                    "data: We may collect network types, network signals, etc. related to specific\n" +
                    "functions of XEE-FIT.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Location data:\n" +
                    "When you use location-based program services or features, we may collect your\n" +
                    "location data.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Log\n" +
                    "information: When you browse the XEE-FIT server, our server will automatically\n" +
                    "record <span class=\"GramE\">a number of</span> recorded data, including but not\n" +
                    "limited to: IP address, browser type, browser language, reference source page,\n" +
                    "operating system, timestamp and clickstream data.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Device\n" +
                    "information: When you use XEE-FIT to connect to a hardware device, data\n" +
                    "(non-personal data) including but not limited to the unique identifier, version\n" +
                    "and approximate geographic location of the device will be sent to the server.\n" +
                    "The above-mentioned data collection may also apply to your system or software\n" +
                    "update, restoration of original factory settings, etc.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Unsolicited\n" +
                    "information: When you use the feedback function, you may need to provide us\n" +
                    "with feedback information and contact details (including email and phone\n" +
                    "number), so that we can resolve your problem and provide better service.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\">1.2 How we use\n" +
                    "personal data</span></strong><span style=\"color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">The purpose of\n" +
                    "collecting personal data is to provide you with services and/or products, and\n" +
                    "we also comply with applicable laws and regulations . You hereby agree to the\n" +
                    "company's processing and disclosure of personal data to affiliated companies\n" +
                    "(communication, social media, technology and cloud services) and third-party\n" +
                    "service providers (see definitions below) for the purposes described in this\n" +
                    "privacy policy.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">We may use your\n" +
                    "personal data for the following purposes:</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Here are more\n" +
                    "details about how we use your data (which may include personal data).</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Registering an\n" +
                    "APP account: The personal information collected through the APP will be used to\n" +
                    "create a personal account and user data page.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Calculating\n" +
                    "exercise results: We will use personal body data to accurately calculate\n" +
                    "exercise results.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Provide XEE-FIT\n" +
                    "service: The device data and related data will be shown to the user.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Display caller\n" +
                    "information: When you receive an incoming call, the device will display the\n" +
                    "caller's data.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Determine if\n" +
                    "the phone is supported: The phone information will be used to determine whether\n" +
                    "your phone can use XEE-FIT.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Provide\n" +
                    "network-related services: We will use network types, network signals, etc. to\n" +
                    "prompt users to download updated versions in different network environments.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Provide\n" +
                    "location-based services: Location data will be used to record moving locations\n" +
                    "during the use of XEE-FIT. For example, when you record exercising tracking\n" +
                    "information through the XEE-FIT exercising function, or request map\n" +
                    "information, your location information may be sent back to XEE-FIT so that XEE-FIT\n" +
                    "can provide you with accurate content.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Optimize\n" +
                    "service: We will use recorded data to improve service quality.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Provide device\n" +
                    "management: This type of data provides management of bound devices.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Improve\n" +
                    "software stability: Collect fault records for analyzing software quality, so as\n" +
                    "to provide better services.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"font-family:&quot;MS Mincho&quot;;mso-ascii-font-family:\n" +
                    "&quot;Times New Roman&quot;;mso-hansi-font-family:&quot;Times New Roman&quot;;color:#00B894\">（</span><span style=\"color:#00B894\" lang=\"EN\">3</span></strong><strong><span style=\"font-family:\n" +
                    "&quot;MS Mincho&quot;;mso-ascii-font-family:&quot;Times New Roman&quot;;mso-hansi-font-family:&quot;Times New Roman&quot;;\n" +
                    "color:#00B894\">）</span><span style=\"color:#00B894\" lang=\"EN\">How we use\n" +
                    "your personal data</span></strong><span style=\"color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">We will use\n" +
                    "your personal data for the following purposes:</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(a) Make\n" +
                    "changes at your request; and provide technical support.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(b) Send you\n" +
                    "notifications of operating system or application updates and installations.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(c) Provide you\n" +
                    "with better user experience and after-sales service.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(d) Conduct\n" +
                    "internal audits, data analysis and research to improve our products and\n" +
                    "services.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(e) Analyze the\n" +
                    "efficiency of business operations and measure market share.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(f) Improve\n" +
                    "customer communications and ensure that customers are provided with safe and\n" +
                    "high-quality services.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(g)\n" +
                    "Troubleshoot errors if you choose to send us the details of the error.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(h)\n" +
                    "Synchronize, share and store the data you upload or download and the data\n" +
                    "required to perform the upload and download.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(i) Improve our\n" +
                    "loss prevention and anti-fraud plan.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\">1.4 Location-based\n" +
                    "services</span></strong><span style=\"color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">When accessing\n" +
                    "certain location-based services (such as performing bluetooth searches), we\n" +
                    "will collect, use, and process your device's accurate or fuzzy location. We\n" +
                    "need this location information to provide the above services. We will collect\n" +
                    "your device’s device type, model, and real-time location data (obtained via\n" +
                    "GPS, WLAN, and service provider’s network ID). Our purpose in collecting\n" +
                    "location data is to provide and improve location-based products and services.\n" +
                    "We will ask you for which applications you want to enable location-based\n" +
                    "services. You can choose to turn off location-based services on your device and\n" +
                    "refuse to share your location data. For details on how to disable\n" +
                    "location-based services, please contact your network operator.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\">1.5 Collection and use\n" +
                    "of non-identifying data</span></strong><span style=\"color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Non-identifying\n" +
                    "data refers to data that cannot be used to determine an individual's identity.\n" +
                    "For example, we will collect aggregated statistics, such as visits. Our purpose\n" +
                    "of collecting this data is to understand how users use their products and\n" +
                    "services. In this way, we can improve our services and better meet customer\n" +
                    "needs. We may at our own discretion collect, use, process, transfer or disclose\n" +
                    "non-identifying data for other purposes.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Create your\n" +
                    "account: Your mobile phone number, personal information and other information\n" +
                    "will be used to create your account and enable use of related services.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Feedback: We\n" +
                    "may get in touch with you through the phone number you provided when using the\n" +
                    "feedback function for the purposes of user surveys and follow-up visits.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Receiving\n" +
                    "notifications: When you enable notifications on your watch, the connected smart\n" +
                    "wearable device will display your notification banner messages synchronously, such\n" +
                    "as incoming calls. XEE-FIT will not modify or store the above information and\n" +
                    "will only use such information to provide the desired notification function.\n" +
                    "Meanwhile, if you enable the promotion notifications in Settings, we will use\n" +
                    "your account information for content push services. If you want to unsubscribe\n" +
                    "from such notifications or other specific notifications, you can disable it in\n" +
                    "the Sports and Notifications Settings.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\">1.6 Allowing Device\n" +
                    "Permissions</span></strong><span style=\"color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">When providing\n" +
                    "the Services, XEE-FIT may request some of your device permissions. The\n" +
                    "followings are the permissions we may request and their corresponding function\n" +
                    "descriptions and purposes.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(1) Bluetooth\n" +
                    "Permissions: To connect and bind your smart wearable device and support\n" +
                    "functions such as message synchronization.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(2) Networking\n" +
                    "Permissions: To judge your network environment and use some functions that\n" +
                    "require networking.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(3) Location\n" +
                    "Permissions: To provide location-based services, e.g. for recording and\n" +
                    "displaying sports data and motion trails, providing weather information and so\n" +
                    "on.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(4) Storage\n" +
                    "Permissions: To store local data and provide the app’s service functions to\n" +
                    "meet content storage requirements.</span></span><span style=\"color:\n" +
                    "#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(5) Phone\n" +
                    "Permissions: Please give the permission so that the device can properly receive\n" +
                    "incoming call reminders and one-click reject calls.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(6) Call Log\n" +
                    "Permissions: Please give the permission so that you can one-click reject calls\n" +
                    "on the device.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(7) Contact\n" +
                    "Permissions: Please give this permission so that the device can receive call\n" +
                    "reminders and display the contact names properly.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(8) Camera\n" +
                    "Permissions: The portrait function requires camera permissions to take photos.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">(9) Fitness\n" +
                    "Permissions: To provide functions such as step counting and presenting; You\n" +
                    "need to authorize the Fitness permission if you want to synchronize device data\n" +
                    "(including steps) to Google Fit.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">You may set the\n" +
                    "above permissions by going to System settings - Applications and Permissions –\n" +
                    "Manage Permissions”.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\">2. How we use Cookie\n" +
                    "and similar technology</span></strong><span style=\"color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\">2.1 Cookie</span></strong><span style=\"color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">To ensure the\n" +
                    "proper functioning of our website, we sometimes store small data files called\n" +
                    "cookie on mobile devices. Cookie is a plain text file stored on a computer or\n" +
                    "mobile device by a web server. The content of Cookie can only be retrieved or\n" +
                    "read by the server that creates it. Each Cookie is unique to your mobile\n" +
                    "application. Cookie usually contains identifiers, site names, and some numbers\n" +
                    "and characters. We can store user preference data with Cookie.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Most Internet\n" +
                    "service providers enable Cookie to improve user experience. With Cookie, it is\n" +
                    "possible to remember the user's single visit (using session Cookie) or multiple\n" +
                    "visits (using permanent Cookie). With Cookie, settings such as the language of\n" +
                    "the mobile device, personal data and other data can be saved. This means that\n" +
                    "users do not need to reconfigure user preferences every time they visit. If a\n" +
                    "mobile device does not use Cookie, every time a user turns on the mobile\n" +
                    "device, the mobile device will treat it as a new visitor. For example, if you\n" +
                    "have logged in to a mobile device, the device will not recognize you when you\n" +
                    "log in again, and you will be logged out again.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">We will not use\n" +
                    "Cookie for any purpose other than those described in this policy.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\">3. How we disclose\n" +
                    "your personal data</span></strong><span style=\"color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">We will not\n" +
                    "sell your personal data to third parties. However, we will disclose your\n" +
                    "personal data in the following situations:</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">3.1\n" +
                    "Synchronization data to third parties: After obtaining your explicit consent,\n" +
                    "we will share your personal data to third parties. If you want to share your\n" +
                    "personal data to a third party device and platforms, we may share your data\n" +
                    "(e.g., exercise and health data such as steps, distance, height, weight, heart\n" +
                    "rate, sleep, calories, etc.) to third parties upon your request. Please\n" +
                    "carefully read the privacy policies of these third party devices or platforms,\n" +
                    "as your activities on them will no longer be governed by this privacy policy.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">3.2 Disclosure\n" +
                    "to authorized partners (referred as \"Our partners\" hereafter): Some\n" +
                    "of our services are provided by our partners. We may share some of your\n" +
                    "personal data with our partners to provide better customer service and user\n" +
                    "experience. For example, when you purchase our products online, we must share your\n" +
                    "personal data with logistics service providers to arrange delivery, or arrange\n" +
                    "for partners to provide services. We will only process your personal data for\n" +
                    "specific, clear and lawful purposes, and only disclose the data necessary to\n" +
                    "provide the service. Our partners have no right to use the shared personal data\n" +
                    "for any other purpose.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">3.3 Disclosure\n" +
                    "based on law or reasonable basis: We may disclose your personal data when\n" +
                    "required by law, legal procedures, litigation, or public and government\n" +
                    "authorities. In some jurisdictions, if we are involved in reorganization,\n" +
                    "merger or bankruptcy and liquidation litigation, then your personal data will\n" +
                    "also be disclosed to the counterparty. We will also disclose your data when\n" +
                    "there is a reasonable need, for example, for the purpose of enforcing terms and\n" +
                    "conditions and protecting customers.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\">4. How to access or\n" +
                    "modify your personal data</span></strong><span style=\"color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">According to\n" +
                    "our terms and conditions, you can manage your personal data, such as your\n" +
                    "account information, at any time. You should ensure that all personal data\n" +
                    "submitted is accurate. We will try our best to maintain the accuracy and\n" +
                    "completeness of personal data and update these data in a timely manner.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">You have the\n" +
                    "right to access your personal data, except for certain legal exceptions. If the\n" +
                    "privacy and information laws of certain jurisdictions are different, we will\n" +
                    "comply with those laws. If you want to exercise data access rights, please give\n" +
                    "us feedback via email. To ensure safety, you may need to provide a written\n" +
                    "request.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">You also have\n" +
                    "the right to delete or modify any personal information we hold about you. We\n" +
                    "will delete or modify such information at your request. To make such a request,\n" +
                    "please send us an email feedback. If we have a reasonable basis to believe that\n" +
                    "these requests are deceptive and unfulfilled, or if local laws do not provide\n" +
                    "for access rights, we will refuse to process the request.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Right to close\n" +
                    "your account: You have the right to close your account, which can be done via\n" +
                    "accessing “Me&gt;More APP Settings&gt;Delete Account”. After delete account,\n" +
                    "your personal information will be deleted or anonymized no later than 30 days\n" +
                    "from the date of your deletion request.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Right to\n" +
                    "withdraw consent: You have the right to withdraw your consent for storage and\n" +
                    "use of your personal information at any time. Use of personal information is\n" +
                    "necessary to perform business functions. You may alter if and what personal\n" +
                    "information you authorize us to collect. Authorization can be withdrawn at any\n" +
                    "time by deleting your personal information, turning off device permissions,\n" +
                    "adjusting relevant settings or features, or closing your account.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\">5. How we protect your\n" +
                    "personal data</span></strong><span style=\"color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">We value the\n" +
                    "security of personal data. We adopt industry standard practices to protect your\n" +
                    "personal data and prevent unauthorized access, disclosure, use, modification,\n" +
                    "damage or loss of data. We will take all reasonable and feasible measures to\n" +
                    "protect your personal data. For example, we will use encryption technology to\n" +
                    "ensure the confidentiality of data; we will use trusted protection mechanisms\n" +
                    "to prevent malicious attacks on data; we will deploy access control mechanisms\n" +
                    "to ensure that only authorized personnel can access personal data; and we will\n" +
                    "conduct security and privacy protection training courses to strengthen employees’\n" +
                    "awareness of the importance of protecting personal data.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">We will take\n" +
                    "all reasonable and feasible measures to ensure that irrelevant personal data is\n" +
                    "not collected. We will only retain your personal data for the period required\n" +
                    "to achieve the purpose stated in the policy, unless it is necessary to extend\n" +
                    "the retention period or is permitted by law. We will do our best to protect\n" +
                    "your personal data, but please note that no security measures can be\n" +
                    "impeccable.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\">6. How we handle\n" +
                    "children's personal data</span></strong><span style=\"color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Our products\n" +
                    "and services are mainly for adults. Without the consent of their parents or\n" +
                    "guardians, children may not create their own user accounts. For the collection\n" +
                    "of children's personal data with parental consent, we will only use or disclose\n" +
                    "this data when permitted by law, the parent or guardian's explicit consent, or\n" +
                    "is necessary to protect the child. Although local laws and customs define\n" +
                    "children differently, we treat anyone under 13 years old as a child.</span></span><span class=\"s1\"><span style=\"font-family:&quot;MS Mincho&quot;;mso-ascii-font-family:&quot;Times New Roman&quot;;\n" +
                    "mso-hansi-font-family:&quot;Times New Roman&quot;;color:#666666\">。</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">If we find that\n" +
                    "we have collected children’s personal data without first obtaining verifiable\n" +
                    "parental consent, we will try to delete the relevant data as soon as possible.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\">8. How your personal\n" +
                    "data is transferred globally</span></strong><span style=\"color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">We provide\n" +
                    "products and services through resources and servers all over the world. This\n" +
                    "means that your personal data may be transferred to other jurisdictions outside\n" +
                    "the country/region where you use the product or service, or be accessed from\n" +
                    "these jurisdictions. Such jurisdictions may have different data protection laws\n" +
                    "or even no relevant laws. In such cases, we will ensure that your data is\n" +
                    "adequately and equally protected as required by all applicable laws and\n" +
                    "regulations.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\">9. How to update this\n" +
                    "policy</span></strong><span style=\"color:#00B894\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">We reserve the\n" +
                    "right to update or modify this policy from time to time. We will send you a\n" +
                    "notification of changes through version updates.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><strong><span style=\"color:#00B894\" lang=\"EN\">10. How to contact us<o:p></o:p></span></strong></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span style=\"color:#7C7C7C;mso-themecolor:accent3;\n" +
                    "mso-themeshade:191;mso-style-textfill-fill-color:#7C7C7C;mso-style-textfill-fill-themecolor:\n" +
                    "accent3;mso-style-textfill-fill-alpha:100.0%;mso-style-textfill-fill-colortransforms:\n" +
                    "lumm=75000\" lang=\"EN\">Important note: The local language version of the XEE-FIT\n" +
                    "\"Privacy Policy\" may differ from this version due to local laws and\n" +
                    "language differences. If there is any inconsistency, please refer to the local\n" +
                    "language version.<o:p></o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p2\" style=\"text-align:right;background:white;mso-background-themecolor:\n" +
                    "background1\" align=\"right\"><span style=\"color:#666666\" lang=\"EN\"><o:p>&nbsp;</o:p></span></p>\n" +
                    "\n" +
                    "<p class=\"p7\" style=\"text-align:justify;background:white;mso-background-themecolor:\n" +
                    "background1\"><span class=\"s1\"><span style=\"color:#666666\" lang=\"EN\">Last updated: May\n" +
                    "2023.</span></span><span style=\"color:#666666\" lang=\"EN\"><o:p></o:p></span></p>\n" +
                    "\n" +
                    "</div>\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "</body>"));
        }
    }

    /**
     * Keeps the two views found in initializeView so they are looked up only once per inflation,
     * and so the background task can reach them after the fetch without searching the view tree
     * again. It is an inner class, so each instance also holds a reference to the fragment that
     * made it.
     */
    public class ViewHolder {
        /**
         * The TextView that receives the styled policy text in onPostExecute and scrolls through
         * ScrollingMovementMethod. It is bound to the view inflated most recently.
         */
        public TextView policyText;
        /**
         * The check box from the same layout, exposed publicly with the text view. Code outside
         * this class can reach it through mViewHolder once onCreateView has run.
         */
        public CheckBox read;
    }


    /**
     * Returns the same object it is called on. It creates no fragment and reads no arguments,
     * unlike the static newInstance. The caller must already hold a reference to this fragment to
     * call it.
     */
    public WizardAdapterPrivacyPolicy getInstance(){
        return this;
    }
}
