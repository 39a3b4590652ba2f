/*
 * One mutable static session id shared by all callers, with no synchronization.
 */
package unnamed;

public class SessionHolder
{

	public static String sessionId = "";
    
}
