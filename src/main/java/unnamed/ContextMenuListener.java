package unnamed;

/**
 * Told which text context-menu action an input ran, before the input carries it out.
 */
public interface ContextMenuListener {
    void onCut();

    void onPaste();

    void onCopy();
}
