/*
 * Holds one account's login history row: the name, the stored password forms, the last login time,
 * the random-password flag, the last game and a record status. Equality is by account name only,
 * which UcidHistoryDao relies on to keep one entry per account in its lists. Whether a password is
 * saved is not kept in its own field but is read from p2.
 */
package unnamed;

/**
 * 本地数据库ucid历史记录实体
 */
public class UcidAccount {

    /**
     * 账号名称
     */
    private String account;
    /**
     * 账号密码
     */
    private String p2;
    /**
     * 密码
     */
    private String password;
    /**
     * 随机密码经{@link TextCodec#decode(String)}解码后的值
     */
    private String decryptedPassword;
    /**
     * 账号登陆时间
     */
    private long lastLoginTime;
    /**
     * 是否是随机密码,即随机密码模式登陆的
     */
    private boolean randomPassword;
    /**
     * 上次使用的游戏ID
     */
    private int gameId = 0;
    /**
     * 上次使用的游戏名称
     */
    private String gameName = "";
    /**
     * 记录状态
     */
    private String status = "A";

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean isRandomPassword() {
        return randomPassword;
    }

    public void setRandomPassword(boolean randomPassword) {
        this.randomPassword = randomPassword;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * New objects report A until setStatus runs; the DAO sets U or A before saving and writes D
     * for deleted rows.
     */
    public String getStatus() {
        return status;
    }

    /**
     * A saved password is a non-empty p2.
     */
    public boolean isPasswordSaved() {
        // Null and empty p2 both count as not saved.
        return p2 != null && p2.length() > 0;
    }

    /**
     * Not saving clears p2; saving keeps the p2 that is set.
     */
    public void setPasswordSaved(boolean saved) {
        // Passing true never fills p2, so it only has an effect after setP2; passing false makes
        // isPasswordSaved return false afterwards.
        if (!saved) {
            p2 = "";
        }
    }

    public String getDecryptedPassword() {
        return decryptedPassword;
    }

    public void setDecryptedPassword(String decryptedPassword) {
        this.decryptedPassword = decryptedPassword;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UcidAccount)) {
            return false;
        }
        UcidAccount account = (UcidAccount) obj;
        // This object's account must be non-null; an argument whose account is null compares as
        // not equal.
        return this.account.equals(account.getAccount());
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
