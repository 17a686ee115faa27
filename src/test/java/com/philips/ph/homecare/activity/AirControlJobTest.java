package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.DeviceBean;
import com.philips.ph.homecare.fragment.AirControlFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.DeviceRegistry;
import unnamed.HomeCareDatabase;
import com.valtedor.sdk.http.HttpRequestManager;
import io.bravotia.widget.FIScrollView;
import io.bravotia.widget.FITextView;

@RunWith(RobolectricTestRunner.class)
public class AirControlJobTest {

  /** A stored local-network purifier's card opens its control screen, titled with its name. */
  @Test
  public void storedPurifierOpensItsControlScreen() {
    DeviceBean bean = new DeviceBean();
    bean.deviceId = "a0b1c2d3e4f5";
    bean.displayName = "Living room";
    bean.platform = "PMC";
    bean.type = "MCP";
    bean.modelType = "Nala";
    HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).addDevice(bean);
    // The region's cloud host is an encrypted literal whose key is withheld here; keep the
    // client on its localhost default so its calls simply fail.
    DeviceRegistry.Companion.getInstance().getSyncClient(RuntimeEnvironment.getApplication());
    HttpRequestManager.getInstance().setHost("http://localhost:8094");

    Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirControlContainerActivity.class);
    intent.putExtra("object", bean);
    AirControlContainerActivity activity =
        Robolectric.buildActivity(AirControlContainerActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.philips_detail_container_id);
    assertNotNull(shown);
    assertEquals(AirControlFragment.class, shown.getClass());
    assertEquals("Living room", String.valueOf(activity.getTitle()));

    // The screen scrolls below the toolbar; a vertical drag that starts on a view it leaves to its
    // children is not taken by the scroll.
    FIScrollView scroll = (FIScrollView) shown.getView();
    View cover = scroll.findViewById(R.id.philips_detail_appliance_cover);
    scroll.excludedViews.add(cover);
    int x = cover.getLeft() + 1, y = cover.getTop() + 1;
    scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + 40, 0)));

    // The purifier's name is drawn above its product name, inside the name row.
    FITextView name = scroll.findViewById(R.id.philips_detail_name_id);
    float nameY = JobRun.topTextBaseline(name);
    assertTrue(nameY > 0 && nameY < name.getPaddingTop());
  }
}
