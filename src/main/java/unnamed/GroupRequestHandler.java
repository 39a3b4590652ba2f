/*
 * Empty abstract subclass of BaseRequestOperation that group request handlers extend as a shared
 * base.
 */
package unnamed;

public abstract class GroupRequestHandler extends BaseRequestOperation {
}
