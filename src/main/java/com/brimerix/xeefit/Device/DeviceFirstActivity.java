package com.brimerix.xeefit.Device;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Pairing entry, opened from MainActivity and Settings when no watch is paired. It hands over to
 * the scan list and finishes; the scan list opens MainActivity once a watch connects.
 */
public class DeviceFirstActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, DeviceScanActivity.class));
        finish();
    }
}
