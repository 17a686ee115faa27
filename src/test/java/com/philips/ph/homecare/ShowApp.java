package com.philips.ph.homecare;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the stand-ins of the app's hosts (stubs/standin), then the app under Robolectric as a new
 * user would: the launcher activity from the manifest.
 * Prints the texts on the screen and writes target/screenshots/MainActivity.png.
 *
 * <pre>mvn -q test-compile exec:java@show-app</pre>
 */
public final class ShowApp {

  /**
   * Native graphics mode draws the view tree with real rendering, and the qualifiers fix the
   * window at 360 by 640 dp at xhdpi, which is 720 by 1280 pixels.
   */
  @RunWith(RobolectricTestRunner.class)
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  @Config(qualifiers = "w360dp-h640dp-xhdpi")
  public static class Screen {
    @Test
    public void show() throws Exception {
      standin.StandIns.startAll();
      Activity activity = MainActivityTest.launch();
      View root = activity.getWindow().getDecorView();
      System.out.println("Screen of " + activity.getClass().getName() + ":");
      printTexts(root);
      // The bitmap is sized from the decor view that setup() laid out; a zero width or height
      // would make createBitmap throw.
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      File out = new File("target/screenshots/MainActivity.png");
      // mkdirs creates target/screenshots when it is missing; its result is not checked, so a
      // folder that cannot be made shows up as an exception from FileOutputStream.
      out.getParentFile().mkdirs();
      try (OutputStream os = new FileOutputStream(out)) {
        // Quality 100 has no effect on PNG, which is lossless; compress returns false when it
        // cannot write.
        assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
      }
      System.out.println("picture: " + out.getPath());
    }

    private static void printTexts(View view) {
      // A view that is not VISIBLE is skipped together with its children, since they cannot show
      // either; INVISIBLE and GONE are treated alike.
      if (view.getVisibility() != View.VISIBLE) return;
      if (view instanceof TextView) {
        CharSequence text = ((TextView) view).getText();
        if (text != null && text.length() > 0) System.out.println("  " + text);
      }
      if (view instanceof ViewGroup) {
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
      }
    }
  }

  public static void main(String[] args) {
    HostRuntime.install();
    // JUnitCore applies the runner that Screen names in @RunWith, so Robolectric's sandbox is set
    // up as it would be under surefire.
    org.junit.runner.Result result = new JUnitCore().run(Screen.class);
    for (Failure f : result.getFailures()) System.err.println(f.getTestHeader() + ": " + f.getTrace());
    // Robolectric leaves a non-daemon looper thread behind; exec:java would wait for it
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}
