/*
 * Robolectric unit tests for custom widgets and a text watcher, each driven directly through its
 * fields and callbacks rather than through a screen. The progress bar and schedule table are set
 * up by writing their fields and then calling the size or hit-test method. The reading view draws
 * onto a Canvas subclass that records drawn text and rectangle colours instead of pixels. The
 * label view is measured and laid out by hand, so a later change can be seen as a new layout
 * request. A helper builds schedule items that have only hour and minute set.
 */
package com.philips.ph.homecare.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.philips.ph.homecare.fragment.ButtonEnablingWatcher;

import io.bravotia.philips.model.PHAirReading;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import unnamed.ScheduleItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
// Conscrypt reads android.os.Build outside the sandbox, where an earlier plain test may have left it unusable.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeWidgetRulesTest {

    private static ScheduleItem at(int hour, int minute) {
        // The hit test uses only hour and minute, so toJson returns an empty object and copy
        // returns the same instance.
        ScheduleItem item = new ScheduleItem() {
            @Override
            public JSONObject toJson() {
                return new JSONObject();
            }

            @Override
            public ScheduleItem copy() {
                return this;
            }
        };
        item.hour = hour;
        item.minute = minute;
        return item;
    }

    @Test
    public void progressBarScalesProgressToTheViewWidth() {
        LinearProgressBar bar = new LinearProgressBar(RuntimeEnvironment.getApplication(), null);
        bar.maxValue = 100;
        bar.progress = 30;
        // The progress rectangle is computed in onSizeChanged, so that call must come after the
        // values are set; its width is progress / max × view width.
        bar.onSizeChanged(200, 10, 0, 0);
        // 30 of 100 on a 200 px view fills 60 px.
        assertEquals(60f, bar.progressRect.width(), 0.001f);

        // With filled set, the rectangle covers the full 200 px whatever the progress.
        bar.filled = true;
        bar.onSizeChanged(200, 10, 0, 0);
        assertEquals(200f, bar.progressRect.width(), 0.001f);
    }

    @Test
    public void scheduleTableHitsTheLaterItemStrictlyInsideItsBox() {
        ScheduleTableView table = new ScheduleTableView(RuntimeEnvironment.getApplication(), null);
        // With zero start padding and zero minute width, the x position depends on the hour alone:
        // 2 × 10 = 20 px for both items.
        table.paddingStart = 0;
        table.hourWidth = 10f;
        table.minuteWidth = 0f;
        // Half of the 8 px box, 4 px, lies on each side of the 20 px centre.
        table.iconBoxSize = 8;
        ScheduleItem first = at(2, 0);
        ScheduleItem second = at(2, 30);
        ArrayList<ScheduleItem> row = new ArrayList<>();
        row.add(first);
        row.add(second);

        // Both icons are centred at 20 px; the one drawn last is found first.
        assertSame(second, table.findScheduleAt(row, 20f));
        // The box spans 16..24, and a tap on its edge misses.
        assertNull(table.findScheduleAt(row, 16f));
        // An empty row has nothing to hit and yields null rather than throwing.
        assertNull(table.findScheduleAt(new ArrayList<ScheduleItem>(), 20f));
    }

    @Test
    public void nameButtonIsEnabledOnlyWhileTheFieldHasText() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        Button button = new Button(RuntimeEnvironment.getApplication());
        // The watcher holds both views and sets the button's enabled state from the field's text
        // on every change.
        field.addTextChangedListener(new ButtonEnablingWatcher(field, button));

        field.setText("Bedroom");
        assertTrue(button.isEnabled());
        // Clearing the field disables the button again, so the state follows every edit, not just
        // the first.
        field.setText("");
        assertFalse(button.isEnabled());
    }

    @Test
    public void readingViewDrawsLabelThenValueOverAHalfTransparentBar() {
        ReadingView view = new ReadingView(RuntimeEnvironment.getApplication(), null);
        PHAirReading reading = new PHAirReading();
        reading.label = "PM2.5";
        reading.subtitle = "12";
        // The rank is used as an ARGB colour; the expected bar colour keeps its RGB and replaces
        // alpha 0xFF with 0x7F.
        reading.rank = 0xFF00C853;
        ArrayList<PHAirReading> readings = new ArrayList<>();
        readings.add(reading);
        final ArrayList<String> texts = new ArrayList<>();
        final ArrayList<Integer> barColors = new ArrayList<>();
        // Overriding drawText and drawRect records the order of the calls and the paint colour
        // without rendering, so the test sees exactly what drawReadings asks the canvas to draw.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                barColors.add(paint.getColor());
            }
        };

        view.drawReadings(canvas, 50, readings);

        // Exactly two texts, label first and then value, means nothing else was drawn as text for
        // the single reading.
        assertEquals(2, texts.size());
        assertEquals("PM2.5", texts.get(0));
        assertEquals("12", texts.get(1));
        // The bar keeps the rank's colour at half opacity.
        assertEquals(Integer.valueOf(0x7F00C853), barColors.get(0));
    }

    @Test
    public void labelsSetFromCodeGetTheirRowAndWidth() {
        FITextView view = new FITextView(RuntimeEnvironment.getApplication(), null);
        view.setText("Auto");
        view.setPadding(8, 8, 8, 8);
        // setTopText is called after setPadding, and the baseline is checked against the padding
        // in place at that point.
        view.setTopText("Bedroom");
        // The top label's baseline lies inside the view, above the text's row.
        assertTrue(view.topTextBaseline > 0);
        assertTrue(view.topTextBaseline < view.getPaddingTop());

        // An UNSPECIFIED spec in both directions lets the view take its natural size, as a
        // wrap-content parent would allow.
        int wrap = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(wrap, wrap);
        // Laying out clears the pending layout request, so the check after setRightText sees only
        // the request that call makes.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setRightText("Enabled");
        // A wrap-content width is measured again to fit the right label.
        assertTrue(view.isLayoutRequested());
    }
}
