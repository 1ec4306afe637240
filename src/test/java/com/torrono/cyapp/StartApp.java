package com.torrono.cyapp;

import static com.torrono.cyapp.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrono.cyapp.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program: the server stand-in, then the launcher activity under Robolectric with
 * MyApplication; runs the main looper until the home feed has loaded, prints the texts on screen
 * and writes a screenshot to target/screens/main.png (the build directory's screens/ under
 * -Dbuild.dir). Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> feed(screen) != null && feed(screen).getChildCount() > 0);
        // the covers come from the stand-in through Glide's threads, then the main looper
        for (long until = System.currentTimeMillis() + 1500; System.currentTimeMillis() < until; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder texts = new StringBuilder();
        collect(screen, texts);
        System.out.println("Texts on screen:" + texts);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("build.dir", "target"), "screens");
        dir.mkdirs();
        File png = new File(dir, "main.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The recommended feed's list, once it is on screen. */
    private static RecyclerView feed(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.rv_list && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = feed(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
