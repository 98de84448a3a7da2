package com.zaldabex.user.socket;

import android.content.IntentSender;
import android.util.Log;

import com.facebook.react.bridge.Promise;

class AppUpdateSuccessListener implements h.d.b.f.a.f.c<h.d.b.f.a.a.a> {
    Promise promise;
    h.d.b.f.a.a.b appUpdateManager;
    SocketModule module;

    AppUpdateSuccessListener(SocketModule module, Promise promise, h.d.b.f.a.a.b appUpdateManager) {
        this.module = module;
        this.promise = promise;
        this.appUpdateManager = appUpdateManager;
    }

    @Override
    public void a(final h.d.b.f.a.a.a appUpdateInfo) {
        // Resolves with the availability code; 2 means an update is available
        promise.resolve(appUpdateInfo.r());
        if (appUpdateInfo.r() == 2) {
            Log.d("Socket", "Update available");
            try {
                // Flexible flow (0) when it is allowed, otherwise immediate (1)
                appUpdateManager.d(appUpdateInfo, !appUpdateInfo.n(0) ? 1 : 0, SocketModule.reactContext.getCurrentActivity(), 101);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }

            appUpdateManager.c(new InstallStateListener(this));
        } else if (appUpdateInfo.m() == 11) {
            // 11: the update is already downloaded
            module.showAlertForUpdate(appUpdateManager);
        }
    }
}
