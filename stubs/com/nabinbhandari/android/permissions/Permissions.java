// Stand-in for the nabinbhandari Android Permissions library (not served by any registry): check() reads
// the real permission state; what is missing is asked for through the calling activity's result registry
// (the system permission dialog), after a rationale dialog when Android says one is due. A permission
// denied with "don't ask again" is blocked: this and later checks offer the app's settings page instead.
package com.nabinbhandari.android.permissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class Permissions {
    /** Permissions the user blocked ("don't ask again") in this process. */
    private static final Set<String> sBlocked = new HashSet<>();
    private static int sNextKey;

    public static class Options {
        String rationaleDialogTitle = "Permissions required";
        String settingsText = "Settings";
        String settingsDialogTitle = "Permissions required";
        String settingsDialogMessage = "Some permissions are blocked. Please allow them in the settings.";

        public Options setRationaleDialogTitle(String title) {
            rationaleDialogTitle = title;
            return this;
        }

        public Options setSettingsText(String text) {
            settingsText = text;
            return this;
        }

        public Options setSettingsDialogTitle(String title) {
            settingsDialogTitle = title;
            return this;
        }

        public Options setSettingsDialogMessage(String message) {
            settingsDialogMessage = message;
            return this;
        }
    }

    /** context must be the calling activity (a ComponentActivity). */
    public static void check(Context context, String[] permissions, String rationale, Options options, PermissionHandler handler) {
        // The cast throws ClassCastException for any other context, such as an application
        // context. The library accepts any Context, because it runs the request in an activity of
        // its own.
        ComponentActivity activity = (ComponentActivity) context;
        Options opts = options != null ? options : new Options();
        ArrayList<String> denied = denied(activity, permissions);
        if (denied.isEmpty()) {
            handler.onGranted();
            return;
        }
        ArrayList<String> blocked = new ArrayList<>();
        boolean explain = false;
        for (String permission : denied) {
            if (sBlocked.contains(permission)) blocked.add(permission);
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (!blocked.isEmpty()) {
            if (!handler.onBlocked(activity, blocked)) {
                new AlertDialog.Builder(activity).setTitle(opts.settingsDialogTitle).setMessage(opts.settingsDialogMessage).setCancelable(false)
                        .setPositiveButton(opts.settingsText, (dialog, which) -> launchOnce(activity, new ActivityResultContracts.StartActivityForResult(),
                                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)),
                                result -> {
                                    ArrayList<String> stillDenied = denied(activity, permissions);
                                    if (stillDenied.isEmpty()) handler.onGranted();
                                    else handler.onDenied(activity, stillDenied);
                                }))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> handler.onDenied(activity, denied))
                        .show();
            }
        } else if (rationale != null && explain) {
            new AlertDialog.Builder(activity).setTitle(opts.rationaleDialogTitle).setMessage(rationale).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> request(activity, denied, handler))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> handler.onDenied(activity, denied))
                    .show();
        } else {
            request(activity, denied, handler);
        }
    }

    private static ArrayList<String> denied(Context context, String[] permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
        }
        return denied;
    }

    private static void request(ComponentActivity activity, ArrayList<String> permissions, PermissionHandler handler) {
        launchOnce(activity, new ActivityResultContracts.RequestMultiplePermissions(), permissions.toArray(new String[0]), result -> {
            ArrayList<String> denied = new ArrayList<>(), justBlocked = new ArrayList<>();
            for (String permission : permissions) {
                if (Boolean.TRUE.equals(result.get(permission))) continue;
                denied.add(permission);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    justBlocked.add(permission);
                    sBlocked.add(permission);
                }
            }
            if (denied.isEmpty()) handler.onGranted();
            else if (!justBlocked.isEmpty()) handler.onJustBlocked(activity, justBlocked, denied);
            else handler.onDenied(activity, denied);
        });
    }

    /** Starts one request through the activity's result registry and hands its answer to callback once. */
    private static <I, O> void launchOnce(ComponentActivity activity, ActivityResultContract<I, O> contract, I input, ActivityResultCallback<O> callback) {
        AtomicReference<ActivityResultLauncher<I>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register("permissions#" + sNextKey++, contract, result -> {
            launcher.get().unregister();
            callback.onActivityResult(result);
        }));
        launcher.get().launch(input);
    }
}
