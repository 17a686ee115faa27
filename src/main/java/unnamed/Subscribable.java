/*
 * Declares one operation for registering an Observer2.
 */
package unnamed;

public interface Subscribable {
    void subscribe(Observer2 observer2);
}
