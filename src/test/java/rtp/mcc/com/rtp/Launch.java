/*
 * Starts whichever activity the package's launch intent names and waits until it shows either the
 * sign-up button or the category list. It then renders the window to a PNG under target.
 */
package rtp.mcc.com.rtp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as its launcher does and writes its first screen to target/launch.png (mvn -q test -Dtest=Launch). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("rtp.mcc.com.rtp");
        Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, intent).setup().get();
        // Either screen counts as settled, since which one appears depends on whether a number is
        // saved.
        waitFor(() -> activity.findViewById(R.id.btn_signup) != null || activity.findViewById(R.id.category_list).isShown());

        View screen = activity.getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels; PNG ignores the quality value
        // because it is lossless, and the target directory must already exist for the file to
        // open.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("first screen of " + start.getName() + " written to target/launch.png");
    }
}
