/*
 * Implements AppCallback with no members of its own to add.
 */
package unnamed;

public class NoOpAppCallback implements AppCallback {
}
