/*
 * Stand-in for the device (README, start command): starts the stub backend, then an activity of the
 * app under Robolectric as `am start` would, with string extras, and prints the screen it shows once
 * its replies have arrived. When a screen hands on to another and closes, the next one is followed.
 * Run by `mvn test -Dtest=AppHost [-Dstart.activity=CLASS] [-Dstart.extras="key=value;key=value"]`.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Backend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(System.getProperty("start.activity")));
        for (String extra : System.getProperty("start.extras", "").split(";")) {
            int equals = extra.indexOf('=');
            if (equals > 0) {
                intent.putExtra(extra.substring(0, equals), extra.substring(equals + 1));
            }
        }
        Activity activity = null;
        for (int hops = 0; intent != null && hops < 5; hops++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            Screen.waitForReplies();
            // a screen's own short delays (the home asks for its tabs after one) pass as they would
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Screen.waitForReplies();
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        System.out.println(Screen.dump(activity));
    }
}
