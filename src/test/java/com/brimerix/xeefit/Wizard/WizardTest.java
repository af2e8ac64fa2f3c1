/*
 * Walks WizardActivity page by page, clicking its next button and setting its widgets directly.
 * The first test shows each page's check when the policy box or the sex is missing: a toast
 * appears and the pager page is unchanged. It then fills every page and reads back what lands in
 * SharedPreferences, which happens only after the last click, and checks that MainActivity is
 * started. The second test recreates the activity on the last page and checks that the earlier
 * answers still get saved.
 */
package com.brimerix.xeefit.Wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.R;
import com.brimerix.xeefit.Screens;
import com.wx.wheelview.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** J2: the first-run wizard checks the policy box and the sex, then saves the user's answers and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    @After
    public void tearDown() {
        Screens.leave();
    }

    @Test
    public void policyAndSexAreRequiredThenAFullPassSavesEverything() throws Exception {
        SharedPreferences prefs = Screens.phone();
        prefs.edit().clear().commit();
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        ViewPager pager = wizard.findViewById(R.id.vp_activity_wizard_pager);

        // With the policy box unchecked, the click shows the policy toast and the pager stays on
        // page 0.
        Screens.click(wizard, R.id.fab_activity_wizard_next);
        assertEquals(wizard.getString(R.string.apply_privacy_policy), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());

        ((CheckBox) wizard.findViewById(R.id.rb_wizard_fragment_privacy_policy)).setChecked(true);
        Screens.click(wizard, R.id.fab_activity_wizard_next);
        // The first click moves to page 1; this second one comes with no sex chosen yet.
        Screens.click(wizard, R.id.fab_activity_wizard_next);
        assertEquals(wizard.getString(R.string.wizard_select_gender), ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager.getCurrentItem());

        ((RadioButton) wizard.findViewById(R.id.rb_wizard_fragment_step_one_female)).setChecked(true);
        ((DatePicker) wizard.findViewById(R.id.iv_wizard_fragment_step_one_birth_date)).updateDate(1990, 4, 17);
        // DatePicker months count from 0, so month 4 is saved as 5 in "1990-5-17", without zero
        // padding.
        Screens.click(wizard, R.id.fab_activity_wizard_next);
        ((WheelView) wizard.findViewById(R.id.wh_wizard_fragment_step_three_weight_picker)).setSelection(31);
        ((WheelView) wizard.findViewById(R.id.wh_wizard_fragment_step_three_weight_picker_double)).setSelection(4);
        ((WheelView) wizard.findViewById(R.id.wh_wizard_fragment_step_three_height_picker)).setSelection(118);
        // Wheel selections are positions, not values: 31 and 4 read back as weight "61.4", 118 as
        // height 168, and the step, sleep and calorie positions 11, 14 and 5 give 12000, 450 and
        // 600.
        Screens.click(wizard, R.id.fab_activity_wizard_next);
        assertEquals(3, pager.getCurrentItem());
        ((WheelView) wizard.findViewById(R.id.wh_wizard_fragment_step_four_step_picker)).setSelection(11);
        ((WheelView) wizard.findViewById(R.id.wh_wizard_fragment_step_four_sleep_picker)).setSelection(14);
        ((WheelView) wizard.findViewById(R.id.wh_wizard_fragment_step_four_calorie_picker)).setSelection(5);
        // Nothing is saved before the final click on the last page.
        assertFalse(prefs.contains("birth_date"));
        Screens.click(wizard, R.id.fab_activity_wizard_next);

        assertEquals("1990-5-17", prefs.getString("birth_date", null));
        assertEquals("WOMEN", prefs.getString("sex", null));
        assertEquals("61.4", prefs.getString("weight", null));
        assertEquals(168, prefs.getInt("height", -1));
        assertEquals(12000, prefs.getInt("step_target", -1));
        assertEquals(450, prefs.getInt("sleep_target", -1));
        assertEquals(600, prefs.getInt("calorie_target", -1));
        Calendar now = Calendar.getInstance();
        // Day 137 is 17 May in a non-leap year (31+28+31+30+17); in a leap year it falls on 16
        // May, hence the tolerance of 1.
        int age = now.get(Calendar.YEAR) - 1990 - (now.get(Calendar.DAY_OF_YEAR) < 137 ? 1 : 0);
        assertEquals(age, prefs.getInt("age", -1), 1);
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRotationOnTheLastPageKeepsTheAnswers() throws Exception {
        SharedPreferences prefs = Screens.phone();
        prefs.edit().clear().commit();
        ActivityController<WizardActivity> controller = Robolectric.buildActivity(WizardActivity.class).setup();
        WizardActivity wizard = controller.get();
        ((CheckBox) wizard.findViewById(R.id.rb_wizard_fragment_privacy_policy)).setChecked(true);
        Screens.click(wizard, R.id.fab_activity_wizard_next);
        ((RadioButton) wizard.findViewById(R.id.rb_wizard_fragment_step_one_female)).setChecked(true);
        Screens.click(wizard, R.id.fab_activity_wizard_next);
        Screens.click(wizard, R.id.fab_activity_wizard_next);

        // Recreated on page 3, the last page, with the policy and sex set and no other widget
        // changed.
        wizard = controller.recreate().get();
        Screens.idle();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.bt_activity_wizard_back).getVisibility());
        Screens.click(wizard, R.id.fab_activity_wizard_next);

        // The sex chosen before the recreation is still what gets saved.
        assertEquals("WOMEN", prefs.getString("sex", null));
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }
}
