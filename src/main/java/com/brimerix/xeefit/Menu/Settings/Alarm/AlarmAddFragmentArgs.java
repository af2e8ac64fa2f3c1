/*
 * Typed wrapper for the alarm screen's single navigation argument "param", a non-null string
 * stored in a map under that key. Reading from a Bundle or SavedStateHandle copies the value when
 * it is present, rejects an explicit null and stores "0" when the key is missing; writing back
 * follows the same rules. AlarmAddFragment parses this string as the alarm Id, so "0" selects a
 * new alarm. Builder gives a mutable copy for changing the value before build.
 */
package com.brimerix.xeefit.Menu.Settings.Alarm;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class AlarmAddFragmentArgs implements NavArgs {
    /**
     * Raw map keyed by argument name. Only "param" is ever put, and it always holds a String.
     */
    private final HashMap arguments = new HashMap();

    private AlarmAddFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private AlarmAddFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static AlarmAddFragmentArgs fromBundle(@NonNull Bundle bundle) {
        AlarmAddFragmentArgs __result = new AlarmAddFragmentArgs();
        // The class loader is set so the Bundle can unparcel values using this app's classes.
        bundle.setClassLoader(AlarmAddFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("param")) {
            String param;
            param = bundle.getString("param");
            // A key that is present with a null value is an error, unlike a missing key, which
            // falls back to "0".
            if (param == null) {
                throw new IllegalArgumentException("Argument \"param\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("param", param);
        } else {
            __result.arguments.put("param", "0");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static AlarmAddFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        AlarmAddFragmentArgs __result = new AlarmAddFragmentArgs();
        if (savedStateHandle.contains("param")) {
            String param;
            param = savedStateHandle.get("param");
            if (param == null) {
                throw new IllegalArgumentException("Argument \"param\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("param", param);
        } else {
            __result.arguments.put("param", "0");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getParam() {
        // Returns null only for an instance built by a Builder that never had setParam called;
        // fromBundle and fromSavedStateHandle always store a value.
        return (String) arguments.get("param");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("param")) {
            String param = (String) arguments.get("param");
            __result.putString("param", param);
        } else {
            // Builder output without "param" is written as "0", so the receiver sees the same
            // value it would get for a missing key.
            __result.putString("param", "0");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("param")) {
            String param = (String) arguments.get("param");
            __result.set("param", param);
        } else {
            __result.set("param", "0");
        }
        return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AlarmAddFragmentArgs that = (AlarmAddFragmentArgs) object;
        // Two instances differ if only one of them holds the key, even though toBundle would write
        // "0" for the missing one.
        if (arguments.containsKey("param") != that.arguments.containsKey("param")) {
            return false;
        }
        if (getParam() != null ? !getParam().equals(that.getParam()) : that.getParam() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Equal params give equal hashes, as equals requires; a null param contributes 0.
        result = 31 * result + (getParam() != null ? getParam().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AlarmAddFragmentArgs{"
                + "param=" + getParam()
                + "}";
    }

    /**
     * Mutable copy. The Builder(original) form starts from an existing instance's map and the
     * no-argument form starts empty.
     */
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public Builder(AlarmAddFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder() {
        }

        @NonNull
        public AlarmAddFragmentArgs build() {
            // The constructor copies the map, so later setParam calls on this Builder don't change
            // instances already built.
            AlarmAddFragmentArgs result = new AlarmAddFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setParam(@NonNull String param) {
            if (param == null) {
                throw new IllegalArgumentException("Argument \"param\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("param", param);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getParam() {
            return (String) arguments.get("param");
        }
    }
}
