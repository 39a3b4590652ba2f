/*
 * Collects menu actions one at a time and hands them back as an array; MenuActionHandlers keeps
 * one as actionProvider.
 */
package unnamed;

public interface ActionProvider {
    void addAction(MenuAction action);
    MenuAction[] getActions();
}
