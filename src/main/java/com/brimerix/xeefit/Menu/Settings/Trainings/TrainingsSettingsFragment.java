/*
 * Shows nine switches, one per training type, and keeps their state only in the views.
 * onCreateView inflates the layout and then runs three steps in a fixed order: bind the switches
 * into a fresh ViewHolder, set every one of them to checked, then attach listeners. The fragment
 * itself is the checked-change listener for all nine switches, so every toggle reaches
 * onCheckedChanged. Each time the view is created, every switch starts checked again, whatever the
 * user toggled before.
 */
package com.brimerix.xeefit.Menu.Settings.Trainings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.brimerix.xeefit.R;

/**
 * Because one object listens to all nine switches, onCheckedChanged can only tell them apart
 * through buttonView's id.
 */
public class TrainingsSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * GUI Members
     **/
    private ViewHolder mViewHolder;

    /***********************************************************************************************/

    /**
     * GUI Elements
     **/

    private class ViewHolder {
        Switch run;
        Switch walk;
        Switch bicycle;
        Switch hiking;
        Switch climbing;
        Switch threadmill;
        Switch spinning;
        Switch yoga;
        Switch fitness;
    }

    /***********************************************************************************************/

    /**
     * Factory
     **/

    public static Fragment newInstance() {
        // No arguments bundle is set, so every instance starts the same.
        return new TrainingsSettingsFragment();
    }

    /***********************************************************************************************/

    /**
     * Initialization View Holder
     **/

    private void initializeViewHolder(View view) {
        // If the layout lacks one of these ids, findViewById returns null and the matching
        // setOnCheckedChangeListener call below throws NullPointerException.
        mViewHolder = new ViewHolder();
        mViewHolder.run = view.findViewById(R.id.sw_fragment_trainings_run);
        mViewHolder.walk = view.findViewById(R.id.sw_fragment_trainings_walk);
        mViewHolder.bicycle = view.findViewById(R.id.sw_fragment_trainings_bicycle);
        mViewHolder.hiking = view.findViewById(R.id.sw_fragment_trainings_hiking);
        mViewHolder.climbing = view.findViewById(R.id.sw_fragment_trainings_climbing);
        mViewHolder.threadmill = view.findViewById(R.id.sw_fragment_trainings_threadmill);
        mViewHolder.spinning = view.findViewById(R.id.sw_fragment_trainings_spinning);
        mViewHolder.yoga = view.findViewById(R.id.sw_fragment_trainings_yoga);
        mViewHolder.fitness = view.findViewById(R.id.sw_fragment_trainings_fitness);

        // These listeners are attached before initializeViewData runs, so a setChecked(true) that
        // turns a switch from off to on also reaches onCheckedChanged.
        mViewHolder.run.setOnCheckedChangeListener(this);
        mViewHolder.walk.setOnCheckedChangeListener(this);
        mViewHolder.bicycle.setOnCheckedChangeListener(this);
        mViewHolder.hiking.setOnCheckedChangeListener(this);
        mViewHolder.climbing.setOnCheckedChangeListener(this);
        mViewHolder.threadmill.setOnCheckedChangeListener(this);
        mViewHolder.spinning.setOnCheckedChangeListener(this);
        mViewHolder.yoga.setOnCheckedChangeListener(this);
        mViewHolder.fitness.setOnCheckedChangeListener(this);
    }

    /***********************************************************************************************/

    /**
     * Initialization View Data
     **/

    private void initializeViewData(View view) {
        // All nine switches are forced on here, with no stored choice read, so the screen always
        // opens fully checked.
        mViewHolder.run.setChecked(true);
        mViewHolder.walk.setChecked(true);
        mViewHolder.bicycle.setChecked(true);
        mViewHolder.hiking.setChecked(true);
        mViewHolder.climbing.setChecked(true);
        mViewHolder.threadmill.setChecked(true);
        mViewHolder.spinning.setChecked(true);
        mViewHolder.yoga.setChecked(true);
        mViewHolder.fitness.setChecked(true);
    }

    /***********************************************************************************************/

    /**
     * Initialization View Listeners
     **/

    private void initializeViewListeners(View view) {

    }

    /***********************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // With attachToRoot false the view is returned unattached, and the fragment manager adds
        // it to container itself.
        view = inflater.inflate(R.layout.fragment_trainings_settings, container, false);

        // The holder must be built first, because the next two steps read mViewHolder's fields.
        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);

        return view;
    }

    /**
     * Called with the switch that changed and its new state, both for user toggles and for the
     * initial setChecked calls.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getId();
    }

}
