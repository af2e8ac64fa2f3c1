/*
 * Shows a single music switch that starts checked each time the view is created. Flipping it only
 * shows a toast with the new state, and nothing is stored.
 */
package com.brimerix.xeefit.Menu.Settings.Music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.R;

public class MusicSettingsFragment extends Fragment {

    private ViewHolder mViewHolder;

    private KProgressHUD hud;

    private static final String TAG = "Notification";

    public static Fragment newInstance() {
        return new MusicSettingsFragment();
    }

    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.music = view.findViewById(R.id.sw_fragment_music_settings);
    }

    private void initializeViewData(View view) {
        mViewHolder.music.setChecked(true);
    }

    private void initializeViewListeners(View view) {
        // The listener is attached after setChecked(true), so setting that first state shows no
        // toast.
        mViewHolder.music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Concatenating with "" turns the boolean into text, so unchecking the switch
                // shows "false".
                Toast.makeText(MainActivity.getInstance(), "" + isChecked, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_settings, container, false);
        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);
        return view;
    }

    private class ViewHolder {
        Switch music;
    }
}
