package unnamed;

/**
 * 当前用户修改的资料（USER_INFO_EDIT的负载）；未修改的项为null
 */
public class UserInfoChange {
    public String name;
    public String logoUrl;
}
