/*
 * Runs a four-page setup wizard in a ViewPager. Pages move only through the floating next button
 * and the toolbar back button. validateNext checks each page against the fragments' view holders,
 * which StepPagerAdapter keeps in this activity's fields. On the last page it reads the sex, birth
 * date, weight, height and target pickers, writes them to the "x1Data" shared preferences and
 * starts MainActivity. validatePrevious steps back; both it and validateNext refresh the toolbar
 * title, the back button's visibility and the dot row drawn by setNavigator. onCreate sets a
 * static instance that getInstance hands out, and the wheel-based step fragments use it as their
 * adapter context.
 */
package com.brimerix.xeefit.Wizard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.veepoo.protocol.model.enums.ESex;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.MainApplication;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Wizard.Adapters.WizardAdapterPrivacyPolicy;
import com.brimerix.xeefit.Wizard.Adapters.WizardAdapterStep1;
import com.brimerix.xeefit.Wizard.Adapters.WizardAdapterStep2;
import com.brimerix.xeefit.Wizard.Adapters.WizardAdapterStep3;
import com.brimerix.xeefit.Wizard.Adapters.WizardAdapterStep4;

import java.util.Calendar;

public class WizardActivity extends AppCompatActivity {
    public static final String TAG = "X1_WIZARD_ACTIVITY";
    /**
     * Set in onCreate and returned by getInstance; lock guards the null check there.
     */
    private static WizardActivity mInstance;
    private static final Object lock = new Object();
    private ViewPager pager;
    private ImageView backButton;
    private TextView navigator, title;
    private StepPagerAdapter adapter;
    private Toolbar toolbar;

    /**
     * Filled by StepPagerAdapter.getItem or instantiateItem once the pager builds each page;
     * validateNext dereferences them.
     */
    private WizardAdapterPrivacyPolicy wizardAdapterPrivacyPolicy;
    private WizardAdapterStep1 wizardAdapterStep1;
    private WizardAdapterStep2 wizardAdapterStep2;
    private WizardAdapterStep3 wizardAdapterStep3;
    private WizardAdapterStep4 wizardAdapterStep4;
    /**
     * At most one dialog is kept; showProgressDialog dismisses a showing one before replacing it.
     */
    private ProgressDialog progressDialog;

    /**
     * Dismisses a dialog that is still showing, so it isn't left on screen once the field points
     * to the new one, then shows a spinner with the given title.
     */
    private void showProgressDialog(String title) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(title);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was made or it is already hidden.
     */
    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);

        // Stored here so getInstance returns this running activity instead of creating one.
        mInstance = this;

        toolbar = findViewById(R.id.tb_activity_wizard);
        backButton = toolbar.findViewById(R.id.bt_activity_wizard_back);
        title = toolbar.findViewById(R.id.tv_activity_wizard_title);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                validatePrevious(pager);
            }
        });

        // Page 0 is the privacy policy, so the title starts there.
        title.setText(getResources().getString(R.string.wizard_privacy_policy));
        pager = findViewById(R.id.vp_activity_wizard_pager);
        FloatingActionButton next = findViewById(R.id.fab_activity_wizard_next);
        navigator = findViewById(R.id.mtv_activity_wizard_position_bar);

        adapter = new StepPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Every page stays built, so after a restore each step's fragment and views exist for
        // validateNext.
        pager.setOffscreenPageLimit(adapter.getCount() - 1);
        // The wizard starts on the policy page, and its dot is drawn as full.
        pager.setCurrentItem(0);
        setNavigator();

        // Block swiping; pages change only through the buttons
        pager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the pager never receives a drag.
                return true;
            }
        });

        // Hidden on the first page; validateNext shows it once the pager moves past page 0.
        backButton.setVisibility(View.GONE);

        next.setOnClickListener(v -> {
            validateNext(pager);
        });

    }

    /**
     * Moves back one page unless already on page 0. On reaching page 0 it restores the policy
     * title and hides the back button, and in every case it redraws the dots.
     */
    private void validatePrevious(ViewPager pager) {

        if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            if (pager.getCurrentItem() == 0) {
                title.setText(getResources().getString(R.string.wizard_privacy_policy));
                backButton.setVisibility(View.GONE);
            }
        }
        setNavigator();

    }

    /**
     * Page 0 needs the policy box checked, page 1 needs a sex chosen, and page 3 saves and leaves.
     * Other pages only advance. The step fields read here are assigned in StepPagerAdapter.getItem
     * and, for fragments restored after a recreate, in StepPagerAdapter.instantiateItem.
     */
    private void validateNext(ViewPager pager) {

        // Page 0 stops here with a toast until the policy box is checked.
        if (pager.getCurrentItem() == 0) {
            if (!wizardAdapterPrivacyPolicy.mViewHolder.read.isChecked()) {
                Toast.makeText(WizardActivity.getInstance(), getResources().getString(R.string.apply_privacy_policy), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Every page after the policy shows this title. It is set before the page 1 check, so it
        // stays even when that check returns.
        title.setText(getResources().getString(R.string.wizard_personal_info));

        if (pager.getCurrentItem() == 1) {

            // getCheckedRadioButtonId gives -1 when nothing is checked, which fails both id tests.
            int selectedId = wizardAdapterStep1.mViewHolder.sex.getCheckedRadioButtonId();

            if (selectedId != R.id.rb_wizard_fragment_step_one_female && selectedId != R.id.rb_wizard_fragment_step_one_male) {
                Toast.makeText(WizardActivity.getInstance(), getResources().getString(R.string.wizard_select_gender), Toast.LENGTH_LONG).show();
                return;
            }

        }

        backButton.setVisibility(View.VISIBLE);

        // The last page (index 3 of 0 to 3) saves and leaves instead of advancing.
        if (pager.getCurrentItem() == 3) {

            // Defaults to MAN; only a checked female button changes it, and the page 1 check made
            // sure one of the two was checked.
            String gender = ESex.MAN.toString();
            int selectedId = wizardAdapterStep1.mViewHolder.sex.getCheckedRadioButtonId();
            if (selectedId == (R.id.rb_wizard_fragment_step_one_female)) {
                gender = ESex.WOMEN.toString();
            }

            // DatePicker months are zero-based, so index 2 becomes 3. The stored date has no zero
            // padding, e.g. year-3-7.
            int month = wizardAdapterStep1.mViewHolder.birthDate.getMonth() + 1;
            String birthDate = wizardAdapterStep1.mViewHolder.birthDate.getYear() + "-" + month + "-" + wizardAdapterStep1.mViewHolder.birthDate.getDayOfMonth();
            // Wheel items are the Strings from step 3's lists; weight and its decimal are saved
            // joined, e.g. "60" + ".5" = "60.5".
            String weight = (String) wizardAdapterStep3.mViewHolder.weight.getSelectionItem();
            String weightDouble = (String) wizardAdapterStep3.mViewHolder.weightDouble.getSelectionItem();
            String height = (String) wizardAdapterStep3.mViewHolder.height.getSelectionItem();
            String stepTargetString = (String) wizardAdapterStep4.mViewHolder.targetStep.getSelectionItem();
            String sleepTargetString = (String) wizardAdapterStep4.mViewHolder.targetSleep.getSelectionItem();
            String calorieTargetString = (String) wizardAdapterStep4.mViewHolder.targetCalorie.getSelectionItem();
            int sleepTargetMin;
            // The sleep item is split on spaces. Two tokens are read as hours then minutes; a
            // single token is tested for the minute unit first, then the hour unit; otherwise the
            // target is 0. For tokens "7" + hour unit and "30" + minute unit, the result is
            // 7*60+30 = 450 minutes.
            String[] sleepTargetArray = sleepTargetString.split(" ");

            // String.split treats the unit strings as regular expressions, and the part before the
            // unit is parsed as a number.
            String[] hours = sleepTargetArray[0].split(getResources().getString(R.string.wizard_hr));
            if (sleepTargetArray.length == 2) {
                String[] minutes = sleepTargetArray[1].split(getResources().getString(R.string.wizard_mn));
                sleepTargetMin = Integer.valueOf(hours[0])*60 + Integer.valueOf(minutes[0]);
            }
            else if (sleepTargetArray[0].contains(getResources().getString(R.string.wizard_mn))) {
                sleepTargetMin = Integer.valueOf(sleepTargetArray[0].split(getResources().getString(R.string.wizard_mn))[0]);
            }
            else if (sleepTargetArray[0].contains(getResources().getString(R.string.wizard_hr))) {
                sleepTargetMin = Integer.valueOf(sleepTargetArray[0].split(getResources().getString(R.string.wizard_hr))[0])*60;
            }
            else {
                sleepTargetMin = 0;
            }

            // getAge expects a zero-based month, hence month - 1.
            int yearOfBirth = wizardAdapterStep1.mViewHolder.birthDate.getYear();
            // Calendar months are zero-based
            int fullYears = getAge(yearOfBirth, month - 1,  wizardAdapterStep1.mViewHolder.birthDate.getDayOfMonth());

            // Each value goes through its own editor and apply call, so each write is queued
            // separately.
            SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences("x1Data", MODE_PRIVATE);
            sharedPreferences.edit().putString("birth_date", birthDate).apply();
            sharedPreferences.edit().putString("sex", gender).apply();
            sharedPreferences.edit().putString("weight", weight + weightDouble).apply();
            // Integer.valueOf throws NumberFormatException if a selection is not a plain integer;
            // the height items from step 3 always are.
            sharedPreferences.edit().putInt("height", Integer.valueOf(height)).apply();
            sharedPreferences.edit().putInt("step_target", Integer.valueOf(stepTargetString)).apply();
            sharedPreferences.edit().putInt("sleep_target", sleepTargetMin).apply();
            sharedPreferences.edit().putInt("age", fullYears).apply();
            sharedPreferences.edit().putInt("calorie_target", Integer.valueOf(calorieTargetString)).apply();

            // MainActivity takes over and this activity finishes, so pressing back does not return
            // to the wizard.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;

        } else {
            // Pages 0 to 2 advance by one.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }

        setNavigator();

    }

    /**
     * Draws one dot per page, full for the current page and empty for the rest, each followed by
     * two spaces; on page 1 of 4 the row reads empty, full, empty, empty.
     */
    private void setNavigator() {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < adapter.getCount(); i++) {
            if (i == pager.getCurrentItem()) {
                stringBuilder.append(this.getString(R.string.material_icon_point_full) + "  ");
            } else {
                stringBuilder.append(this.getString(R.string.material_icon_point_empty) + "  ");
            }

        }

        navigator.setText(stringBuilder.toString());
    }

    /**
     * Returns the activity stored in onCreate; if none was stored, a bare new WizardActivity that
     * has not gone through onCreate is made and stored.
     */
    public static WizardActivity getInstance() {
        synchronized (WizardActivity.lock) {
            if (mInstance == null) {
                mInstance = new WizardActivity();
            }
            return mInstance;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu be displayed, though nothing is added to it.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The pager is back on its saved page; the title, back button and dots follow it.
        if (pager.getCurrentItem() != 0) {
            // Same title and back button state that validateNext sets after leaving page 0.
            title.setText(getResources().getString(R.string.wizard_personal_info));
            backButton.setVisibility(View.VISIBLE);
        }
        setNavigator();
    }

    /**
     * Whole years from the birth date to today. One is subtracted when today's month and day come
     * before the birth month and day, for example 14 June against 15 June.
     */
    private int getAge(int DOByear, int DOBmonth, int DOBday) {
        int age;

        final Calendar calenderToday = Calendar.getInstance();

        Calendar calDOB = Calendar.getInstance();
        // calDOB keeps the current time of day; only its year, month and day are compared below.
        calDOB.set(DOByear, DOBmonth, DOBday);

        age = calenderToday.get(Calendar.YEAR) - calDOB.get(Calendar.YEAR);
        if (calenderToday.get(Calendar.MONTH) < calDOB.get(Calendar.MONTH) || (calenderToday.get(Calendar.MONTH) == calDOB.get(Calendar.MONTH)
                && calenderToday.get(Calendar.DAY_OF_MONTH) < calDOB.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        return age;
    }

    /**
     * Maps positions 0 to 3 to the policy, step 1, step 3 and step 4 fragments. Each one created
     * or restored is also kept in the field that validateNext reads.
     */
    class StepPagerAdapter extends FragmentPagerAdapter {

        /**
         * Uses the activity's support fragment manager, passed in from onCreate.
         */
        StepPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position past 2 falls to step 4; getCount keeps positions within 0 to 3.
            if(position == 0){
            return wizardAdapterPrivacyPolicy = WizardAdapterPrivacyPolicy.newInstance(position);
            } else if(position == 1){
                return wizardAdapterStep1 = WizardAdapterStep1.newInstance(position);
            } else if(position == 2){
            return wizardAdapterStep3 = WizardAdapterStep3.newInstance(position);
            } else {
                return wizardAdapterStep4 = WizardAdapterStep4.newInstance(position);
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fragment restored after a recreate is reused without getItem, so it is kept here.
            Object item = super.instantiateItem(container, position);
            // The instanceof checks put a restored fragment in its field by type, not by position.
            if (item instanceof WizardAdapterPrivacyPolicy) wizardAdapterPrivacyPolicy = (WizardAdapterPrivacyPolicy) item;
            if (item instanceof WizardAdapterStep1) wizardAdapterStep1 = (WizardAdapterStep1) item;
            if (item instanceof WizardAdapterStep3) wizardAdapterStep3 = (WizardAdapterStep3) item;
            if (item instanceof WizardAdapterStep4) wizardAdapterStep4 = (WizardAdapterStep4) item;
            return item;
        }

        @Override
        public int getCount() {
            // Four pages, so setNavigator draws four dots and onCreate keeps three pages
            // offscreen.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles here; the activity sets the toolbar title itself.
            return null;
        }

    }
}
