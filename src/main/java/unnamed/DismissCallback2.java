/*
 * Dismissal callback; MenuActionHandlers keeps one in its dismissHandler field.
 */
package unnamed;

public interface DismissCallback2 {
    void onDismiss();
}
