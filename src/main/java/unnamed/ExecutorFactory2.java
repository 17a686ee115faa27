/*
 * Factory with one method that builds an ExecutorService from two ints.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public interface ExecutorFactory2 {
    ExecutorService newExecutor(int i, int j);
}
