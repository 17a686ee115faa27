package unnamed;

/**
 * Contract for a popup that can be shown, dismissed and asked to redraw itself.
 */
public interface Popup {
    void show();
    void dismiss();
    void invalidate();
}
