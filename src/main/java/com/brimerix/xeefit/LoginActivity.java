package com.brimerix.xeefit;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brimerix.xeefit.Wizard.WizardActivity;

/**
 * First-run entry, opened by the splash when no birth date is stored. It hands over to the setup
 * wizard and finishes, so Back does not return to it.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, WizardActivity.class));
        finish();
    }
}
