/*
 * Opens the settings screen, sends the outgoing-call broadcast, builds the confirm screen from the
 * activity the receiver started, and prints its title, caller line and which lock it shows.
 */
package tps.callconfirm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The start, no test: plays the phone for -Dnumber and prints the confirm screen.
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Without -Dnumber the extra, and so the number shown, is null.
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, System.getProperty("number")), null);
        // Drains the main looper so the receiver runs and starts the confirm activity read below.
        shadowOf(Looper.getMainLooper()).idle();
        OutGoingActivity screen = Robolectric.buildActivity(OutGoingActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        System.out.println(((TextView) screen.findViewById(R.id.title)).getText());
        System.out.println(((TextView) screen.findViewById(R.id.mobilenumber_tv)).getText());
        System.out.println(screen.findViewById(R.id.pinview).getVisibility() == View.VISIBLE ? "PIN pad" : "Slider");
    }
}
