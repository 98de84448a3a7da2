package com.zaldabex.user;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.soloader.SoLoader;
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerModule;
import com.swmansion.reanimated.d;
import com.zaldabex.user.mqtt.MqttPackage;
import com.zaldabex.user.socket.SocketReactPackage;

import f.t.b;

import h.c.n.g_2;
import h.c.n.o_2;
import h.c.n.q;
import h.c.n.t;
import h.c.n.u;

import java.util.List;

public class MainApplication extends b implements o_2 {

  private final t reactNativeHost =
      new t(this) {


        @Override
        public boolean l() {
          // Follows BuildConfig.DEBUG, which is false in this release build.
          return BuildConfig.DEBUG;
        }

        @Override
        protected JSIModulePackage e() {
          return new d();
        }

        @Override
        protected List<u> h() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<u> packages = new g_2(this).c();

          // The socket and MQTT packages are appended after whatever the list already holds.
          packages.add(new SocketReactPackage());
          packages.add(new MqttPackage());
          return packages;
        }

        @Override
        protected String d() {
          return com.microsoft.codepush.react.a.i();
        }

        @Override
        protected String f() {
          return "index";
        }
      };

  @Override
  public t a() {
    return reactNativeHost;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    f.t.a.l(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    SoLoader.g(/* context */ this, false);
    initReactInstance(this, a().i());
    NativeExceptionHandlerIml nativeExceptionHandlerIml = new NativeExceptionHandlerIml();
    // Native crashes are routed to the restart dialog handler defined below.
    ReactNativeExceptionHandlerModule.setNativeExceptionHandler(nativeExceptionHandlerIml);

  }

  private static void initReactInstance(Context context, q instanceManager) {}
  /**
   * Crash handler that shows a message with a single Restart button, which schedules a relaunch
   * and then ends the process.
   */
  class NativeExceptionHandlerIml implements com.masteratul.exceptionhandler.a {
    @Override
    public void a(Thread thread, Throwable throwable, Thread.UncaughtExceptionHandler exceptionHandler) {
      // A null throwable or a null message leaves only the restart sentence; otherwise the message
      // comes first, followed by a blank line.
      String dialogMsg = "";
      if (throwable != null && throwable.getMessage() != null) {
        dialogMsg = throwable.getMessage() + "\n\n";
      }
      dialogMsg += "We will need to restart the app.";
      androidx.appcompat.app.c.a builder = new androidx.appcompat.app.c.a(MainApplication.this);
      builder.p("Unexpected error occurred");
      builder.h(dialogMsg);
      builder.d(false);
      builder.m("Restart", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          try {
            PackageManager pm = MainApplication.this.getPackageManager();
            if (pm != null) {
              Intent mStartActivity = pm.getLaunchIntentForPackage(getPackageName());
              if (mStartActivity != null) {
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Using the same request code with FLAG_CANCEL_CURRENT replaces any earlier
                // pending restart, so only one launch fires.
                PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.this, 654311, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) MainApplication.this.getSystemService(Context.ALARM_SERVICE);
                // The alarm fires 100 ms from now, after the process below has exited.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
              }
            }
          } catch (Exception ex) {
          }
          // Runs whether or not the relaunch was scheduled; any exception above is swallowed, so
          // the app always exits.
          System.exit(0);
        }
      });

      builder.a().show();
    }
  }
}
