/*
 * Contract that ClientParamLoader fulfils for ClientParamManager: restore the saved parameters,
 * ask the server for updates, and publish a change string.
 */
package unnamed;

public interface ParamLoader {
    void load();
    void checkForUpdates();
    void notifyChange(String value);
}
