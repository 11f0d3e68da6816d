/*
 * Robolectric tests drive the confirm flow end to end. open() builds the confirm screen for
 * 5551234. idle() advances the main looper's clock so posted delays fire. assertDialled() checks
 * the hand-off to the dialler, and call() sends the outgoing-call broadcast and returns the result
 * data left on it. Within a test, every screen reads and writes the same app preferences through
 * prefs, so a step sees what earlier screens stored. Native graphics mode makes the tile's real
 * pixels readable.
 */
package tps.callconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallConfirmTest {

    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences(Var.PREF, Context.MODE_PRIVATE);

    OutGoingActivity open() {
        Intent intent = new Intent(app, OutGoingActivity.class).putExtra("mobilenumber", "5551234");
        // setup() runs create, start and resume, so the screen is fully shown when returned.
        return Robolectric.buildActivity(OutGoingActivity.class, intent).setup().get();
    }

    void idle(int millis) {
        // Moves the paused main looper's clock forward and runs every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void assertDialled(OutGoingActivity activity) {
        // The confirm screen stores "no" before dialling, so the receiver lets the redialled call
        // through once.
        assertEquals("no", prefs.getString(Var.OUTGOING, ""));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
        // Gives the delayed finish after dialling time to run.
        idle(2000);
        assertTrue(activity.isFinishing());
    }

    String call() {
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234");
        // The initial result data is the number; the receiver either leaves it, letting the call
        // go on, or nulls it to hold the call.
        app.sendOrderedBroadcast(call, null, null, null, 0, "5551234", null);
        idle(0);
        // Reads the result data from the first receiver matching the intent.
        return shadowOf(app).getReceiversForIntent(call).get(0).getResultData();
    }

    @Test
    public void showsNumberAndTileAndClosesAfter5s() {
        OutGoingActivity activity = open();
        // No contacts cursor is set yet, so no name is found and "Unknown" is shown.
        assertEquals("Unknown ( 5551234 )", ((TextView) activity.findViewById(R.id.mobilenumber_tv)).getText().toString());
        Bitmap tile = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.cntimg)).getDrawable()).getBitmap();
        int size = activity.getResources().getDimensionPixelSize(R.dimen.letter_tile_size);
        assertEquals(size, tile.getWidth());
        // Compares the top-left background pixel with one left of centre at mid height; they
        // differ only if the initial was painted there.
        assertNotEquals(tile.getPixel(0, 0), tile.getPixel(size / 2 - size / 8, size / 2));
        // 4900 ms falls short of the 5 s close timer; the next 100 ms reaches it.
        idle(4900);
        assertFalse(activity.isFinishing());
        idle(100);
        assertTrue(activity.isFinishing());

        // A fake contacts cursor with one row named alice makes the next screen's lookup find a
        // name.
        RoboCursor contact = new RoboCursor();
        contact.setColumnNames(Arrays.asList("_id", "display_name"));
        contact.setResults(new Object[][]{{"7", "alice"}});
        shadowOf(app.getContentResolver()).setCursor(contact);
        activity = open();
        assertEquals("alice ( 5551234 )", ((TextView) activity.findViewById(R.id.mobilenumber_tv)).getText().toString());
    }

    @Test
    public void slidingConfirmsTheCall() {
        OutGoingActivity activity = open();
        View slider = activity.findViewById(R.id.slideunlock);
        float y = slider.getHeight() / 2f;
        // Drags at mid height from x=10 to the right edge, the slider's full width, then releases.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
        // Lets work posted after the release run before the dial is checked.
        idle(1000);
        assertDialled(activity);
    }

    @Test
    public void fingerprintConfirmsOrHides() {
        // The shadow lets the test set hardware and enrolment and fire authentication results.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // Hardware is present but no fingerprint is enrolled, so the icon is hidden.
        assertEquals(View.GONE, open().findViewById(R.id.fingerprinticon).getVisibility());
        sensor.setDefaultFingerprints(1);
        OutGoingActivity activity = open();
        // A failed match only toasts; nothing is dialled.
        sensor.authenticationFails();
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        sensor.authenticationSucceeds();
        assertDialled(activity);

        // Without hardware the icon is hidden and a toast gives the reason.
        sensor.setIsHardwareDetected(false);
        assertEquals(View.GONE, open().findViewById(R.id.fingerprinticon).getVisibility());
        assertEquals("Fingerprint Hardware Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinLockIsSetAndConfirmsTheCall() {
        MainActivity settings = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ticking PIN with an empty field fails validation, so the lock type stays unset.
        settings.findViewById(R.id.pin_cb).performClick();
        settings.findViewById(R.id.save_btn).performClick();
        assertEquals("Enter a 4-digit PIN", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains(Var.LOCKTYPE));
        ((EditText) settings.findViewById(R.id.pin_et)).setText("2468");
        settings.findViewById(R.id.save_btn).performClick();
        // A fresh settings screen reads the saved lock type back and ticks the box again.
        settings = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((CheckBox) settings.findViewById(R.id.pin_cb)).isChecked());

        OutGoingActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.slideunlock).getVisibility());
        // Pinview's first child is its only field; four digits set at once fire its entry
        // listener.
        EditText digits = (EditText) ((ViewGroup) activity.findViewById(R.id.pinview)).getChildAt(0);
        digits.setText("1234");
        // A wrong PIN toasts, empties the field and dials nothing.
        assertEquals("Incorrect Pin", ShadowToast.getTextOfLatestToast());
        assertEquals("", digits.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        digits.setText("2468");
        assertDialled(activity);
    }

    @Test
    public void callIsHeldUntilConfirmed() {
        // With the flag unset the call is held (null result), and the confirm screen is started
        // with the number.
        assertNull(call());
        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(OutGoingActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("5551234", confirm.getStringExtra("mobilenumber"));
        // Stands for the confirm screen allowing the next call.
        prefs.edit().putString(Var.OUTGOING, "no").commit();
        // That call keeps its number and opens no screen; the flag is back to "yes", so the call
        // after it is held again.
        assertEquals("5551234", call());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(call());
    }
}
