/*
 * Each test starts the app and points the shadowed AppUpdateManagerFactory at a fresh
 * FakeAppUpdateManager. It then calls checkForPlayStoreUpdate and drains the main looper, so the
 * fake's tasks and the module's listeners have run before anything is asserted. Store states such
 * as an available update, user acceptance and download progress are stepped through the fake by
 * hand. The install dialog that results is read back from ShadowAlertDialog and clicked.
 */
package com.zaldabex.user.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.zaldabex.user.RecordingPromise;
import com.zaldabex.user.RunningApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** checkForPlayStoreUpdate against Play Core's own FakeAppUpdateManager in place of the store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayStoreUpdateTest.ShadowAppUpdateManagerFactory.class)
public class PlayStoreUpdateTest {
    private SocketModule socket;
    private FakeAppUpdateManager store;

    /** Hands the app the test's FakeAppUpdateManager: no Play Store runs here. */
    @Implements(AppUpdateManagerFactory.class)
    public static class ShadowAppUpdateManagerFactory {
        /**
         * Static because the shadowed create is static; each startApp replaces it with that test's
         * fake.
         */
        static FakeAppUpdateManager store;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            return store;
        }
    }

    @Before
    public void startApp() {
        socket = RunningApp.start().module("Socket");
        // Created after the app has started, since it reads SocketModule.reactContext.
        store = new FakeAppUpdateManager(SocketModule.reactContext);
        ShadowAppUpdateManagerFactory.store = store;
    }

    private RecordingPromise check() {
        RecordingPromise promise = new RecordingPromise();
        socket.checkForPlayStoreUpdate(promise);
        // Without idling, the fake's task listeners would not have run and the promise value would
        // still be unset.
        shadowOf(Looper.getMainLooper()).idle();
        return promise;
    }

    @Test
    public void anAvailableUpdateIsDownloadedAndInstalledFromTheDialog() {
        assertEquals(1, check().value);
        assertFalse(store.isConfirmationDialogVisible());

        store.setUpdateAvailable(4);
        assertEquals(2, check().value);
        assertTrue(store.isConfirmationDialogVisible());
        // The fake moves through acceptance, download start and completion only on these calls;
        // the idle below lets the module react to the downloaded state and show its Install Now
        // dialog.
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Install Now", shadowOf(dialog).getTitle());
        assertEquals("SampleRide just downloaded an update", shadowOf(dialog).getMessage());
        // The fake shows its install splash screen only once completeUpdate is called, so this
        // checks that the positive button leads there.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.isInstallSplashScreenVisible());
    }

    @Test
    public void anUpdateDownloadedAtCheckTimeShowsTheDialogAtOnce() {
        store.setUpdateAvailable(4);
        // The update is accepted and fully downloaded before any check, so the check must find the
        // downloaded state itself and show the dialog without waiting for a download event; 0 is
        // AppUpdateType.FLEXIBLE.
        store.startUpdateFlowForResult(store.getAppUpdateInfo().getResult(), 0, SocketModule.reactContext.getCurrentActivity(), 101);
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();

        check();
        assertEquals("Install Now", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle());
    }
}
