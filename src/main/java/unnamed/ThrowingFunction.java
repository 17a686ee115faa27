/*
 * Function from Object to Object whose single apply method may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface ThrowingFunction {

    Object apply(Object obj) throws IOException;
}
