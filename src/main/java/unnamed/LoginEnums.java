/*
 * Groups the login enums. LoginState ordinals are sent as the "status" int by notifyAccountState,
 * so reordering its constants changes the values sent.
 */
package unnamed;

public class LoginEnums {
    public enum LoginType {
        DEFAULT_LOGIN,
        PULL_LOGIN
    }

    public enum LoginResult {
        SUCC,
        FAIL
    }

    public enum LoginState {
        //尚未初始化
        UNINITED,
        //正在初始化
        INITING,
        //初始化成功
        INITED,
        //未登录
        UNLOGINED,
        //登录中
        LOGINING,
        //登录成功
        LOGINED,
        //昵称变更
        UPDATE_NICKNAME
    }
}
