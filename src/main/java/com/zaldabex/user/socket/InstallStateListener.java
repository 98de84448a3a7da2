/*
 * Waits for an in-progress update download to finish, then asks the module held by its
 * AppUpdateSuccessListener to show the install dialog with that listener's update manager.
 */
package com.zaldabex.user.socket;

import androidx.annotation.NonNull;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

class InstallStateListener implements InstallStateUpdatedListener {
AppUpdateSuccessListener outer;
    InstallStateListener(AppUpdateSuccessListener appUpdateSuccessListener) {
        outer=appUpdateSuccessListener;
    }
    @Override
    public void onStateUpdate(@NonNull InstallState installState) {
        // Other statuses, such as DOWNLOADING or INSTALLED, are ignored.
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            outer.module.showAlertForUpdate(outer.appUpdateManager);
        }
    }
}
