/*
 * Entry activity that blocks the main screen until the user has given privacy consent. launchFlow
 * either enters directly, if the flag is already set, or shows the policy dialog. Confirming sets
 * the flags, initialises the consent-dependent SDKs and enters. Cancelling ends the process.
 * Entering loads a patch and then starts MainActivity as a callback, and onStop then finishes this
 * activity.
 */
package com.zalsator.mooncat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import app.util.AppContext;
import app.util.PatchLoader;
import app.util.PrivacyFlags;

import com.zalsator.mooncat.nativeui.PrivacyPolicyDialog;

import sdk.SdkInitializer;

import consent.PrivacyConsent;

import tracing.TraceLog;

/**
 * 说明：启动Activity<br>
 */
public class LauncherActivity extends Activity {
    /**
     * This flag is set only in startMainActivity and is cleared in onStop.
     */
    public boolean launchedMain = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchFlow();
    }

    public final void launchFlow() {
        TraceLog.traceEnter("");
        TraceLog.traceEnter("");

        boolean havePrivacy = PrivacyFlags.isPrivacyEnabled();
        if (havePrivacy) {
            enterApp();
        } else {
            showPrivacyDialog();
        }
    }

    public final void enterApp() {
        // startMainActivity runs only when PatchLoader invokes the callback.
        PatchLoader.loadPatch(getApplication(), this::startMainActivity);
    }

    public final void showPrivacyDialog() {
        TraceLog.traceStart("");
        // Consent is marked false while the dialog is pending.
        PrivacyConsent.getInstance().setConsent(false);
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
        dialog.setOnConfirmListener(new PrivacyPolicyDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                TraceLog.traceStart("");
                PrivacyFlags.enablePrivacy();
                PrivacyConsent.getInstance().setConsent(true);
                // The flag and consent are set before the SDK call, and entry comes last.
                SdkInitializer.initAfterConsent(AppContext.getApplication());
                LauncherActivity.proceedAfterConsent(LauncherActivity.this);
            }

            @Override
            public void onCancel(Dialog dialog) {
                // Declining ends the whole process, so the app cannot be used without consent.
                System.exit(0);
                TraceLog.traceEnter("");
                TraceLog.traceEnd("");
            }
        });
        // If the dialog fails to show, the error is only printed and the activity stays open with
        // no dialog.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startMainActivity() {
        TraceLog.traceMark("");
        Intent intent = getIntent();
        Intent mainIntent;

        // cloneFilter copies the matching fields (action, data, categories) but not extras.
        // setClass then redirects the intent to MainActivity.
        if (intent != null) {
            mainIntent = intent.cloneFilter();
            mainIntent.setData(intent.getData());
            mainIntent.setClass(this, MainActivity.class);
        } else {
            mainIntent = new Intent(this, MainActivity.class);
        }

        startActivity(mainIntent);
        // Passing 0, 0 removes the transition animation.
        overridePendingTransition(0, 0);
        launchedMain = true;
    }

    @Override
    public void onStop() {
        TraceLog.traceStart("");
        TraceLog.traceEnd("");
        super.onStop();
        // Finishing the launcher once the main screen is up removes it from the back stack.
        if (launchedMain) {
            launchedMain = false;
            finish();
    }
    }

    public static void proceedAfterConsent(LauncherActivity activity) {
        activity.enterApp();
    }
}
