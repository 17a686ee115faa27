/*
 * Single-method callback that is handed an op2 value through onResult.
 */
package unnamed;

public interface ResultCallback2 {
    void onResult(op2 task);
}
