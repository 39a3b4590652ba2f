/*
 * Callback contract whose implementers supply two separate no-argument actions.
 */
package unnamed;

public interface ActionCallback2
{
	void firstAction();

	void secondAction();
}
