/*
 * Callback that receives an element node together with a visitor frame.
 */
package unnamed;

public interface ElementVisitor {
    void accept(ElementNode element, VisitorFrame frame);
}
