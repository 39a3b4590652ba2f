/*
 * Abstract checked exception base declaring nothing but a serialization id.
 */
package unnamed;

public abstract class AppException extends Exception {
	private static final long serialVersionUID = 4658308128254827562L;

}
