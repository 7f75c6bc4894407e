/*
 * Binds the activity_biometric layout to a holder for its two buttons, log out and use passcode,
 * under a RelativeLayout root. inflate builds the view tree and delegates to bind. bind resolves
 * each button by id in order and builds the holder only when both are found.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

public final class ActivityBiometricBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button logOutButton;

    @NonNull
    public final Button usePasscodeButton;

    private ActivityBiometricBinding(@NonNull RelativeLayout rootView,
            @NonNull Button logOutButton, @NonNull Button usePasscodeButton) {
        this.rootView = rootView;
        this.logOutButton = logOutButton;
        this.usePasscodeButton = usePasscodeButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBiometricBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params; the root is attached manually when attachToParent
        // is set, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_biometric, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBiometricBinding bind(@NonNull View rootView) {
        // Looks up each required view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.btn_log_out;
            Button logOutButton = rootView.findViewById(id);
            if (logOutButton == null) {
                break missingId;
            }

            // Reached only after btn_log_out was found, so if both buttons are missing the error
            // names btn_log_out.
            id = R.id.btn_use_passcode;
            Button usePasscodeButton = rootView.findViewById(id);
            if (usePasscodeButton == null) {
                break missingId;
            }

            return new ActivityBiometricBinding((RelativeLayout) rootView, logOutButton,
                    usePasscodeButton);
        }
        // id still holds the last id tried, which is the missing one, for example btn_use_passcode
        // when only that button is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
