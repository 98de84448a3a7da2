/*
 * Handles a successful update-info query from checkForPlayStoreUpdate. It first resolves the
 * caller's promise with the UpdateAvailability code. If an update is available, it starts the
 * store's update flow on the current activity with request code 101 and registers an
 * InstallStateListener. If an earlier download has already finished, it shows the module's install
 * dialog straight away.
 */
package com.zaldabex.user.socket;

import android.content.IntentSender;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

class AppUpdateSuccessListener implements OnSuccessListener<AppUpdateInfo> {
    /**
     * InstallStateListener reads these fields through its outer reference, so both listeners share
     * one module and one update manager.
     */
    Promise promise;
    AppUpdateManager appUpdateManager;
    SocketModule module;

    AppUpdateSuccessListener(SocketModule module, Promise promise, AppUpdateManager appUpdateManager) {
        this.module = module;
        this.promise = promise;
        this.appUpdateManager = appUpdateManager;
    }

    @Override
    public void onSuccess(final AppUpdateInfo appUpdateInfo) {
        // Resolves with the availability code
        promise.resolve(appUpdateInfo.updateAvailability());
        // Only UPDATE_AVAILABLE starts a flow; any other availability falls through to check
        // whether a download from an earlier flow already finished.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            Log.d("Socket", "Update available");
            try {
                // Flexible flow when it is allowed, otherwise immediate
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, !appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE, SocketModule.reactContext.getCurrentActivity(), 101);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }

            // This runs after the flow request, even when that request threw, so a flexible
            // download that reaches DOWNLOADED still leads to the install prompt.
            appUpdateManager.registerListener(new InstallStateListener(this));
        } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            // The update is already downloaded
            module.showAlertForUpdate(appUpdateManager);
        }
    }
}
