/*
 * Callback driven by the periodic alarm pass, which calls runTask(id) for a registered id only
 * when shouldRun(id) returns true.
 */
package unnamed;

public interface AlarmCallback {
    public boolean shouldRun(int id);

    public void runTask(int id);
}
