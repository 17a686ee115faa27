/*
 * Orders zzi objects by field h ascending, breaking ties with the compareTo of field a.
 */
package unnamed;

import com.google.android.gms.phenotype.zzi;

import java.util.Comparator;

public final class PhenotypeFlagComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object other) {
        zzi first = (zzi) obj;
        zzi second = (zzi) other;
        if (first.h == second.h) {
            return first.a.compareTo(second.a);
        }
        return first.h - second.h;
    }
}
