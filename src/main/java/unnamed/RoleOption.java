/*
 * Pairs a display name with the action code passed to performAction.
 */
package unnamed;

public class RoleOption {

    public String name;
    public int code;

    public RoleOption(String roleName, int roleCode) {
        name = roleName;
        code = roleCode;
    }
}
