package com.zaldabex.user.socket;

import android.content.IntentSender;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.tasks.OnSuccessListener;

class AppUpdateSuccessListener implements OnSuccessListener<AppUpdateInfo> {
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
        // Resolves with the availability code; 2 means an update is available
        promise.resolve(appUpdateInfo.updateAvailability());
        if (appUpdateInfo.updateAvailability() == 2) {
            Log.d("Socket", "Update available");
            try {
                // Flexible flow (0) when it is allowed, otherwise immediate (1)
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, !appUpdateInfo.isUpdateTypeAllowed(0) ? 1 : 0, SocketModule.reactContext.getCurrentActivity(), 101);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }

            appUpdateManager.registerListener(new InstallStateListener(this));
        } else if (appUpdateInfo.installStatus() == 11) {
            // 11: the update is already downloaded
            module.showAlertForUpdate(appUpdateManager);
        }
    }
}
