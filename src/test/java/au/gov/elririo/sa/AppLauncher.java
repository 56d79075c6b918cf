package au.gov.elririo.sa;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Start the app": not matched by surefire's default includes, so only `mvn test -Dtest=AppLauncher`
 * runs it. Starts the stand-in server on -Dapp.data (default stubs/server/data), launches
 * SplashScreenActivity, follows the activities it starts to the home screen, prints it and writes a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Activity a = App.home();
        TestServer.waitFor(() -> true);
        Thread.sleep(2000);
        TestServer.waitFor(() -> true);
        View root = a.getWindow().getDecorView().getRootView();
        System.out.println(Report.tree(root));
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("app.screenshot", "target/app-screen.png"));
        try (FileOutputStream os = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, os); }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
