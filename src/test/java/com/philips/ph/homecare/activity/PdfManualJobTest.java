package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.philips.ph.homecare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PdfManualJobTest {

  @Test
  public void openSourceRowOpensTheViewerWithItsPdfAndTitle() {
    Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    about.findViewById(R.id.about_open_source_id).performClick();
    Intent next = shadowOf(about).getNextStartedActivity();
    assertEquals(PDFViewerActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(next.getStringExtra("url").endsWith(".pdf"));
    assertEquals(about.getString(R.string.About_OpenSource), next.getStringExtra("title"));
  }

  @Test
  public void manualThatCannotBeDownloadedOpensInTheBrowserAndTheViewerCloses() throws Exception {
    Activity caller = Robolectric.buildActivity(AboutActivity.class).setup().get();
    String url = "http://localhost:9/manuals/Manual.PDF";
    PDFViewerActivity.PdfViewerLauncher.start(caller, url, null);
    Intent next = shadowOf(caller).getNextStartedActivity();

    Activity viewer = Robolectric.buildActivity(PDFViewerActivity.class, next).setup().get();
    assertEquals("Manual", viewer.getTitle().toString());
    for (int i = 0; i < 200 && !viewer.isFinishing(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue("the viewer stays open on a failed download", viewer.isFinishing());
    Intent browser = shadowOf(viewer).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals(url, browser.getDataString());
  }
}
