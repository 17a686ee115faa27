/*
 * Labelled, sized source that turns a list into an ApplianceResult, possibly by reflection.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface ApplianceSource {
    String getLabel();

    ApplianceResult invoke(List list) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    int getSize();
}
