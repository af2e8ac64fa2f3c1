/*
 * Collects the user's sex and birth date for the wizard's second page, using a radio group with
 * male and female buttons and a DatePicker preset to a fixed day. onCreateView looks up the views
 * and keeps them in the public view holder. WizardActivity.validateNext reads the checked button
 * and the picked date from that holder.
 */
package com.brimerix.xeefit.Wizard.Adapters;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.brimerix.xeefit.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WizardAdapterStep1 extends Fragment {
    private static final String TAG = "CLOUD_USER_TAGS";
    private static final String ARG_POSITION = "position";
    /**
     * Page index, read back from the arguments in onCreateView.
     */
    private int position;

    public Bitmap bitmap;

    private final Calendar myCalendar = Calendar.getInstance();
    private DatePickerDialog toDatePickerDialog;
    private SimpleDateFormat dateFormatter;

    /**
     * Copies a picked year, month and day into myCalendar.
     */
    DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {

        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

    };

    /**
     * Stores the page index in the arguments, which onCreateView reads back; a fragment made any
     * other way has null arguments there.
     */
    public static WizardAdapterStep1 newInstance(int position) {
        WizardAdapterStep1 f = new WizardAdapterStep1();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_step_1, container, false);

        initializeView(view);

        ViewCompat.setElevation(view, 50.0f);
        // getArguments() is only non-null for instances built through newInstance.
        position = getArguments().getInt(ARG_POSITION);

        return view;
    }

    public WizardAdapterStep1 getInstance() {
        return this;
    }

    private void initializeView(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.sex = view.findViewById(R.id.rg_wizard_fragment_step_one_sex);
        mViewHolder.male = view.findViewById(R.id.rb_wizard_fragment_step_one_male);
        mViewHolder.female = view.findViewById(R.id.rb_wizard_fragment_step_one_female);
        mViewHolder.birthDate = view.findViewById(R.id.iv_wizard_fragment_step_one_birth_date);

        // DatePicker months are zero-based, so this presets 1 February 2000.
        mViewHolder.birthDate.updateDate(2000, 1, 1);
    }

    /**
     * Public so WizardActivity can read the radio group and the date picker directly.
     */
    public class ViewHolder {

        public RadioGroup sex;
        public RadioButton male, female;
        public DatePicker birthDate;

    }

    /**
     * Null until onCreateView runs; WizardActivity reads it on the sex check and on the final
     * save.
     */
    public ViewHolder mViewHolder;
}
