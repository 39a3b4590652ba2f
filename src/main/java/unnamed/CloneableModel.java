/*
 * Base for models copied with Object.clone, which makes a shallow field copy, with an enabled flag
 * that defaults to true.
 */
package unnamed;

public abstract class CloneableModel implements Cloneable {

    protected boolean enabled = true;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
