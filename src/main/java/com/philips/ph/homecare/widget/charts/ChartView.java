/*
 * Base chart view that turns dates into display text according to formatType. Type 1 means time, 2
 * and 3 mean a date, and 4 means month and year. formatRelativeDate replaces today's and
 * yesterday's dates with localized words for types 1 to 3. formatByType gives short axis-style
 * forms.
 */
package com.philips.ph.homecare.widget.charts;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;

import com.philips.ph.homecare.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.ChartPoint;
import unnamed.Utils;

public class ChartView extends View {
    public final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");//$NON-NLS-1$
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");//$NON-NLS-1$
    public final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MM/yyyy");//$NON-NLS-1$
    public final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    public final String language = "zh";
    public int formatType;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String formatRelativeDate(Date date) {
        // Type 1 keeps the short time after "today" or "yesterday", and otherwise shows the full
        // day/month/year time.
        if (1 == formatType) {
            if (DateUtils.isToday(date.getTime())) {
                return String.format("%s %s", getResources().getString(R.string.today), timeFormat.format(date));
            }

            if (Utils.isYesterday(date.getTime())) {
                return String.format("%s %s", getResources().getString(R.string.yesterday), timeFormat.format(date));
            }

            return dateTimeFormat.format(date);
        } else if (2 == formatType || 3 == formatType) {
            if (DateUtils.isToday(date.getTime())) {
                return getResources().getString(R.string.today);
            }

            if (Utils.isYesterday(date.getTime())) {
                return getResources().getString(R.string.yesterday);
            }

            return dateFormat.format(date);
        } else if (4 == formatType) {
            return monthYearFormat.format(date);
        } else {
            return formatByType(date);
        }
    }

    /**
     * Short forms: 1 is the short time, 2 the abbreviated weekday, 3 the day of month, 4 the
     * abbreviated month, and any other type "".
     */
    public String formatByType(Date date) {
        if (1 == formatType) {
            return timeFormat.format(date);
        }

        if (2 == formatType) {
            return String.format("%ta", date);
        }

        if (3 == formatType) {
            String format = "%te";
            // When the default locale's language equals language, the day number gets the 日
            // suffix.
            if (language.equals(Locale.getDefault().getLanguage())) {
                format = "%te日";
            }

            return String.format(format, date);
        }

        if (4 == formatType) {
            return String.format("%tb", date);
        }

        return "";
    }

    // No-op in the base view.
    public void updateData(ArrayList<ChartPoint> dataList, int interval, ArrayList<String> lableList) {}
}
