/*
 * Resolves two app resources through AppCompatResources against Robolectric's application context.
 * It checks that the accent colour's default equals one fixed ARGB value and that the notification
 * icon mipmap loads as a BitmapDrawable.
 */
package appcompat.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.dispatchbooboocab.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Colours and drawables of the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class AppCompatResourcesTest {

    @Test
    public void givesTheAccentColourAndTheNotificationIcon() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0xFF1E88E5, AppCompatResources.getColorStateList(context, R.color.colorAccent).getDefaultColor());
        // instanceof is false for null, so a missing drawable also fails this check.
        assertTrue(AppCompatResources.getDrawable(context, R.mipmap.ic_notification_icon) instanceof BitmapDrawable);
    }
}
