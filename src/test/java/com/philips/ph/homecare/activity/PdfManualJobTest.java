/*
 * Checks that PDFViewerActivity downloads a manual and caches it, reaching the viewer from a
 * device's settings, from the About screen or by starting it directly through PdfViewerLauncher.
 * cached() works out the cache file on its own: a "Doc" folder under the external cache when
 * storage is mounted, otherwise under the internal cache, named by the address's UTF-8 bytes in
 * hex. manual() goes from home to the viewer, and assertCached polls for that file, then checks
 * the address, the title and the PDF text inside it. The last two tests build the viewer with
 * Robolectric from the launcher's intent, one for a long signed address and one for a download
 * that cannot succeed.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.backend.BackendStandIn;
import unnamed.DeviceRegistry;
import unnamed.HomeCareDatabase;

/**
 * PDF viewer from the launcher: a device's settings, its manual row, and the viewer downloads
 * the manual that the backend stand-in serves and caches it. Robolectric can't render a PDF here
 * (PdfRenderer fails on this host), so the page stays blank: the download and the cache are what
 * is checked, not pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfManualJobTest {

  /** The file that the viewer caches a download of this address in. */
  static File cached(String url) {
    // The folder follows the storage state at the moment of the call: the external cache when it
    // is MEDIA_MOUNTED, otherwise the app's internal cache.
    File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
        ? RuntimeEnvironment.getApplication().getExternalCacheDir() : RuntimeEnvironment.getApplication().getCacheDir();
    StringBuilder hex = new StringBuilder();
    // Each byte becomes two lowercase hex digits, so "ab" gives "6162" and the name is twice as
    // long as the address's byte count; %02x on a negative byte gives its unsigned form, so
    // non-ASCII bytes take two digits as well.
    for (byte b : url.getBytes(StandardCharsets.UTF_8)) hex.append(String.format("%02x", b));
    return new File(new File(dir, "Doc"), hex.toString());
  }

  /** The purifier's card on home, its settings' manual row (once its meta has come), the viewer. */
  static PDFViewerActivity manual(MainActivity home, String name) throws Exception {
    // The card and its settings are opened through ThirdPartyServicesJobTest.settings.
    AirSettingsActivity settings = ThirdPartyServicesJobTest.settings(home, name);
    // The row is tapped only after it shows, since until then the tap has no manual to open.
    JobRun.until("the manual row", () -> settings.findViewById(R.id.philipsSetting_manual_id).isShown());
    JobRun.tap(settings, R.id.philipsSetting_manual_id);
    return JobRun.next(PDFViewerActivity.class);
  }

  @Test
  public void aPurifiersManualIsDownloadedFromTheBackendAndCached() throws Exception {
    // Each pair holds a card's name and the product whose manual that card should download.
    for (String[] device : new String[][] {{"Living room", "Unicorn"}, {"Bedroom", "Nala"}}) {
      // Each round opens a fresh home through ThirdPartyServicesJobTest.open.
      PDFViewerActivity viewer = manual(ThirdPartyServicesJobTest.open(), device[0]);
      String url = assertCached(viewer, device[1]);
      // The page stays blank here, and the viewer stays open; its menu offers the browser.
      assertFalse(viewer.isFinishing());
      // The browser menu item must start ACTION_VIEW on the very address the viewer downloaded.
      shadowOf(viewer).clickMenuItem(R.id.menu_browser_id);
      Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, browser.getAction());
      assertEquals(url, browser.getDataString());
    }
  }

  @Test
  public void aSignedInAccountsDaIotPurifiersManualIsDownloadedAndCached() throws Exception {
    MainActivity home = ThirdPartyServicesJobTest.signedInHome();
    HomeCareDatabase store = HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication());
    // The account's purifier has to be stored, and its meta known to the appliance, before its
    // settings offer the manual row.
    JobRun.until("the account's purifier stored", () -> store.getDevice("pda-1") != null);
    JobRun.until("its meta", () -> DeviceRegistry.getInstance().getAuthProvider().findAppliance("pda-1").getDeviceMeta() != null);
    // The card is found by the displayName kept in the database, not by a fixed title.
    assertCached(manual(home, store.getDevice("pda-1").displayName), "Pico");
  }

  /** The viewer shows the manual of this product, which it downloaded from the backend and cached; its address. */
  static String assertCached(PDFViewerActivity viewer, String product) throws Exception {
    String url = viewer.getIntent().getStringExtra("url");
    // The address is built from the backend's url, so "Pico" must be served at that url plus
    // /manuals/Pico.pdf.
    assertEquals(BackendStandIn.start().url + "/manuals/" + product + ".pdf", url);
    assertEquals(viewer.getString(R.string.Philips_Manual), viewer.getTitle().toString());
    File file = cached(url);
    // Polls until the file exists; the file's name comes from cached(), computed from the same
    // address.
    JobRun.until("the manual cached", file::exists);
    // ISO-8859-1 maps each byte to one char, so a binary PDF decodes without loss and its markers
    // can be searched as text.
    String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    // Checks the "%PDF" header and the text string the backend writes into each product's manual,
    // for example "(Unicorn user manual)".
    assertTrue(pdf.startsWith("%PDF") && pdf.contains("(" + product + " user manual)"));
    return url;
  }

  @Test
  public void openSourceRowOpensTheViewerWithItsPdfAndTitle() throws Exception {
    AboutDeveloperJobTest.settingsRow(ThirdPartyServicesJobTest.open(), R.string.Settings_About);
    AboutActivity about = JobRun.next(AboutActivity.class);
    JobRun.tap(about, R.id.about_open_source_id);
    // Only the intent the About row starts is checked; no viewer is built from it.
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(PDFViewerActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(next.getStringExtra("url").endsWith(".pdf"));
    assertEquals(about.getString(R.string.About_OpenSource), next.getStringExtra("title"));
  }

  /** A manual at a long address (a signed link with its query) is downloaded and cached too, and the viewer stays. */
  @Test
  public void aManualAtALongAddressIsDownloadedAndCached() throws Exception {
    // A real AboutActivity serves as the caller, so the launcher's intent can be taken back from
    // its shadow.
    Activity caller = Robolectric.buildActivity(AboutActivity.class).setup().get();
    String url = BackendStandIn.start().url + "/manuals/Unicorn.pdf?Expires=1767225600&Key-Pair-Id=APKAEIBAERJR2EXAMPLE"
        + "&Signature=nitfHRCrtziwO2HwPfWw~yYDhUF5EwRunQA-j19DzZrvDh6hQ73lDx~-ar3UocvvRQVw6EkC~GdpGQyyOSKQim";
    PDFViewerActivity.PdfViewerLauncher.start(caller, url, null);
    Activity viewer = Robolectric.buildActivity(PDFViewerActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    // Only the folder comes from cached(); the check below does not rely on the file's name.
    File dir = cached(url).getParentFile();
    JobRun.until("the manual cached", () -> {
      File[] files = dir.listFiles();
      // listFiles returns null while the folder is missing, which counts as empty.
      for (File file : files == null ? new File[0] : files) {
        try {
          // Files ending in .temp are skipped, so only a finished file holding the manual's text
          // counts.
          if (!file.getName().endsWith(".temp")
              && new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("(Unicorn user manual)")) {
            return true;
          }
        } catch (java.io.IOException e) {
          // not there yet
        }
      }
      return false;
    });
    // After the file is cached, the work the viewer posted runs before the check that it is still
    // open.
    JobRun.idle();
    assertFalse("the viewer closes on a long address", viewer.isFinishing());
  }

  /** A manual that can't be downloaded opens in the browser, and the viewer closes. */
  @Test
  public void manualThatCannotBeDownloadedOpensInTheBrowserAndTheViewerCloses() throws Exception {
    Activity caller = Robolectric.buildActivity(AboutActivity.class).setup().get();
    // The test expects the download from this address to fail; the name ends in upper-case ".PDF".
    String url = "http://localhost:9/manuals/Manual.PDF";
    // With no title given, the assertion below expects the file name without its extension,
    // "Manual" from "Manual.PDF".
    PDFViewerActivity.PdfViewerLauncher.start(caller, url, null);
    Intent next = shadowOf(caller).getNextStartedActivity();

    Activity viewer = Robolectric.buildActivity(PDFViewerActivity.class, next).setup().get();
    assertEquals("Manual", viewer.getTitle().toString());
    // The download runs off the main thread, so this loop idles the main looper and sleeps 50 ms
    // up to 200 times, about ten seconds, stopping early once the viewer finishes.
    for (int i = 0; i < 200 && !viewer.isFinishing(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue("the viewer stays open on a failed download", viewer.isFinishing());
    // After the failure the viewer itself starts ACTION_VIEW on the same address.
    Intent browser = shadowOf(viewer).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals(url, browser.getDataString());
  }
}
