/*
 * Single-method click callback; MenuActionHandlers keeps one as its closeHandler field.
 */
package unnamed;

public interface ActionCallback {
    void onActionClick();
}
