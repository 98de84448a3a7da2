/*
 * Drives the app's crash handling along two paths. On the first, an exception thrown on a bare
 * worker thread must surface as a modal restart dialog on the activity's window. On the second,
 * pressing Restart must schedule an RTC alarm that relaunches MainActivity about 100 ms later and
 * then end the process. Because that second path kills the JVM,
 * restartSetsTheRelaunchAlarmAndExits spawns a child JVM that runs InChild through JUnitCore, and
 * reads the one ALARM line that InChild's shutdown hook prints as the process exits. Both paths
 * share crash, which waits for a new dialog to appear.
 */
package com.zaldabex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** An uncaught exception shows the restart dialog; Restart sets the relaunch alarm and exits. */
@RunWith(RobolectricTestRunner.class)
public class CrashDialogTest {

    /** Throws on a worker thread, which has no looper, as the JVM would: through the default uncaught-exception handler. */
    private static AlertDialog crash(RuntimeException exception) throws InterruptedException {
        // The dialog shown before this crash, so the wait below can tell a fresh dialog from one
        // left by an earlier crash.
        Dialog shown = ShadowDialog.getLatestDialog();
        Thread worker = new Thread(() -> {
            throw exception;
        });
        // Daemon, because the crash handler keeps this thread alive running its looper (the
        // Restart click is handled there), and a non-daemon thread would hold the JVM open.
        worker.setDaemon(true);
        worker.start();
        // Polls every 10 ms for at most 500 rounds, about 5 s, until the latest dialog is a
        // different one and is showing. On timeout the cast below returns whatever was last shown.
        for (int i = 0; i < 500 && (ShadowDialog.getLatestDialog() == shown || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(10);
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Looks the view up in the dialog's own hierarchy, which crash has already waited to see
     * shown.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void anUncaughtExceptionShowsTheRestartDialog() throws InterruptedException {
        RunningApp app = RunningApp.start();
        AlertDialog dialog = crash(new IllegalStateException("Socket closed"));
        assertTrue(dialog.isShowing());
        // On the activity's window: an application context gives the dialog no window token.
        assertSame(app.activity.getWindow().getAttributes().token, dialog.getWindow().getAttributes().token);
        assertEquals("Unexpected error occurred", text(dialog, androidx.appcompat.R.id.alertTitle));
        // The message is the exception's message, a blank line, then the restart sentence. The
        // second crash below shows that a null message drops the first part and the blank line.
        assertEquals("Socket closed\n\nWe will need to restart the app.", text(dialog, android.R.id.message));
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Restart", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

        // A second crash while the first dialog is still up. crash waits for a different dialog,
        // so this proves each crash shows a new one.
        AlertDialog noMessage = crash(new NullPointerException());
        assertEquals("We will need to restart the app.", text(noMessage, android.R.id.message));
    }

    /** Restart ends the process, so it runs in a child JVM (InChild) that reports the alarm as it exits. */
    @Test
    public void restartSetsTheRelaunchAlarmAndExits() throws Exception {
        List<String> command = new ArrayList<>();
        // Uses the same java executable and classpath as this JVM, so the child loads the app,
        // Robolectric and this test class.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        // Copies these two properties only when they are set, so the child's Robolectric takes its
        // jars from the same place as the parent's.
        for (String property : new String[] {"robolectric.usePreinstrumentedJars", "maven.repo.local"}) {
            if (System.getProperty(property) != null) {
                command.add("-D" + property + "=" + System.getProperty(property));
            }
        }
        command.add("org.junit.runner.JUnitCore");
        command.add(InChild.class.getName());
        // Standard error is merged into the read stream, so a single reader drains all output and
        // the child cannot block on a full error pipe.
        Process child = new ProcessBuilder(command).redirectErrorStream(true).start();
        List<String> alarms = new ArrayList<>();
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(child.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                output.append(line).append('\n');
                if (line.contains("ALARM ")) {
                    // Keeps the text from ALARM onward, dropping anything the same line carries
                    // before it.
                    alarms.add(line.substring(line.indexOf("ALARM ")));
                }
            }
        }
        // The child's output is the failure message, so a failed assertion shows its log.
        // clickRestart always fails if it returns, and JUnitCore then exits non-zero, so code 0
        // means the app ended the process.
        assertEquals(output.toString(), 0, child.waitFor());
        assertEquals(output.toString(), 1, alarms.size());
        // The hook prints "100ms ahead" only when the trigger minus 100 ms falls between the
        // moment before the click and the exit. Otherwise it prints the raw time, so a wrong delay
        // shows up as a mismatch here.
        assertEquals("ALARM type=" + AlarmManager.RTC + " 100ms ahead launch=" + MainActivity.class.getName(), alarms.get(0));
    }

    /** Run by restartSetsTheRelaunchAlarmAndExits in a child JVM only (surefire skips nested classes). */
    @RunWith(RobolectricTestRunner.class)
    public static class InChild {
        @Test
        public void clickRestart() throws InterruptedException {
            RunningApp.start();
            AlertDialog dialog = crash(new IllegalStateException("boom"));
            ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.ALARM_SERVICE));
            // Taken just before the click, so the hook can check that the alarm was set relative
            // to the click time.
            long clickedAt = System.currentTimeMillis();
            // The hook runs as the app's exit shuts the JVM down, the only point where the alarm
            // state can still be read and reported.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
                // For example, a click at 5,000 ms and a trigger at 5,100 ms give 5,000, which
                // lies between clickedAt and now, so the line reads "100ms ahead".
                long clickTime = alarm.getTriggerAtMs() - 100;
                boolean hundredAhead = clickTime >= clickedAt && clickTime <= System.currentTimeMillis();
                System.out.println("ALARM type=" + alarm.getType() + (hundredAhead ? " 100ms ahead" : " at " + clickTime)
                        + " launch=" + shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            }));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The click is handled on the crashed thread's looper.
            Thread.sleep(10_000);
            // Reached only if the process is still alive 10 s after the click. JUnitCore then
            // reports the failure and exits non-zero, and no ALARM line is printed.
            throw new AssertionError("Restart did not exit");
        }
    }
}
