/*
 * Stand-in for a device: starts the app under Robolectric, its host here, against the backend stand-in.
 * It launches MainActivity as a launcher does, follows the activities it starts, prints the screen that
 * is shown and writes a picture of it to target/screen.png.
 * Run: mvn -B test -Dtest=StartApp (the default test patterns leave it out); with -Dlogin=username:userId
 * it logs that user in on the login screen and goes on to the screen that follows.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenrozo.vidiox.LoginActivity;
import com.zenrozo.vidiox.MainActivity;
import com.zenrozo.vidiox.R;
import com.zenrozo.vidiox.network.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(Integer.getInteger("backend.port", 8080));
        ApiClient.BASE_URL = server.url();
        try {
            Activity shown = follow(Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
            String login = System.getProperty("login");
            if (login != null && shown instanceof LoginActivity) {
                // types the user into the login screen, as a person would: -Dlogin=username:userId
                ((EditText) shown.findViewById(R.id.edtUser)).setText(login.split(":")[0]);
                ((EditText) shown.findViewById(R.id.edtUserId)).setText(login.split(":")[1]);
                shown.findViewById(R.id.btnSubmit).performClick();
                shown = follow(shown);
            }
            System.out.println("Screen shown: " + shown.getClass().getSimpleName());

            View screen = shown.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        } finally {
            server.stop();
        }
    }

    /** Opens each activity that the shown one starts, after letting the backend's replies arrive. */
    private static Activity follow(Activity shown) throws Exception {
        while (true) {
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next == null) return shown;
            shown = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
