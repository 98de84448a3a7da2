/*
 * Sets up the React Native host for the app process: which packages and JSI modules load, where
 * the JS bundle comes from, and a native crash handler. Android calls attachBaseContext and then
 * onCreate. onCreate initialises SoLoader before it touches the React instance manager, then
 * installs NativeExceptionHandlerImpl. That handler shows a non-cancelable dialog on the crashing
 * thread. When the user taps Restart, it schedules a relaunch through AlarmManager and ends the
 * process.
 */
package com.zaldabex.user;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dispatchbooboocab.user.R;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.soloader.SoLoader;
import com.masteratul.exceptionhandler.NativeExceptionHandlerIfc;
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerModule;
import com.microsoft.codepush.react.CodePush;
import com.swmansion.reanimated.ReanimatedJSIModulePackage;
import com.zaldabex.user.mqtt.MqttPackage;
import com.zaldabex.user.socket.SocketReactPackage;

import androidx.appcompat.app.AlertDialog;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.List;

public class MainApplication extends MultiDexApplication implements ReactApplication {

  private final ReactNativeHost reactNativeHost =
      new ReactNativeHost(this) {


        @Override
        public boolean getUseDeveloperSupport() {
          // Reads the BuildConfig in this package, where DEBUG is false, so developer support
          // stays off.
          return BuildConfig.DEBUG;
        }

        @Override
        protected JSIModulePackage getJSIModulePackage() {
          return new ReanimatedJSIModulePackage();
        }

        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();

          packages.add(new SocketReactPackage());
          packages.add(new MqttPackage());
          return packages;
        }

        @Override
        protected String getJSBundleFile() {
          // Lets CodePush choose which JS bundle file is loaded, in place of the default bundled
          // asset.
          return CodePush.getJSBundleFile();
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Runs before onCreate, so classes in secondary dex files can be loaded before any application
    // code uses them.
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // With no activity, the crash dialog is an AppCompat dialog on this context, which Android does not give the manifest's theme.
    setTheme(R.style.AppTheme);
    // Native libraries must be loadable before the React instance manager is used on the next
    // line; false turns off native exopackage loading.
    SoLoader.init(/* context */ this, false);
    initReactInstance(this, getReactNativeHost().getReactInstanceManager());
    ReactNativeExceptionHandlerModule.setNativeExceptionHandler(new NativeExceptionHandlerImpl());

  }

  private static void initReactInstance(Context context, ReactInstanceManager instanceManager) {}
  class NativeExceptionHandlerImpl implements NativeExceptionHandlerIfc {
    @Override
    public void handleNativeException(Thread thread, Throwable throwable, Thread.UncaughtExceptionHandler exceptionHandler) {
      // If the message is "x", the text becomes "x", a blank line, then the restart notice. A null
      // throwable or null message leaves only the notice.
      String dialogMsg = "";
      if (throwable != null && throwable.getMessage() != null) {
        dialogMsg = throwable.getMessage() + "\n\n";
      }
      dialogMsg += "We will need to restart the app.";
      // The dialog attaches to the current activity's window, and runs on this thread's looper,
      // which a worker thread has to be given.
      ReactContext reactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
      Activity activity = reactContext != null ? reactContext.getCurrentActivity() : null;
      if (Looper.myLooper() == null) {
        Looper.prepare();
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(activity != null ? activity : MainApplication.this);
      builder.setTitle("Unexpected error occurred");
      builder.setMessage(dialogMsg);
      // The dialog cannot be cancelled and has a single button, so Restart is the only way out of
      // it.
      builder.setCancelable(false);
      builder.setPositiveButton("Restart", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          try {
            PackageManager pm = MainApplication.this.getPackageManager();
            if (pm != null) {
              // The launch intent can be null; then nothing is scheduled, and the process still
              // exits below.
              Intent mStartActivity = pm.getLaunchIntentForPackage(getPackageName());
              if (mStartActivity != null) {
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code,
                // so repeated crashes leave only one pending relaunch.
                PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.this, 654311, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) MainApplication.this.getSystemService(Context.ALARM_SERVICE);
                // RTC uses wall-clock time and does not wake the device; the launch fires about
                // 100 ms after this call.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
              }
            }
          } catch (Exception ex) {
          }
          // Runs even if scheduling threw, because the catch is empty; in that case the app closes
          // without being relaunched.
          System.exit(0);
        }
      });

      builder.create().show();
      // The crash ended this thread's loop, if it had one; looping again keeps the dialog working
      // until Restart exits.
      Looper.loop();
    }
  }
}
