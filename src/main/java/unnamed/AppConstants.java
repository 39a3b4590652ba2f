/*
 * Holds a mutable static retry count, starting at 3, readable and writable from anywhere.
 */
package unnamed;

public class AppConstants {
    public static int maxRetries=3;
    public AppConstants() {
    }
}
