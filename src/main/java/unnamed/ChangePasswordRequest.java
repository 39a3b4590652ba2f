package unnamed;

/**
 * Body of account.changePassword: the session id and the old and new passwords, both encrypted.
 */
public class ChangePasswordRequest extends AccountServiceRequest {
    public void setSid(String sid) {
        put("sid", sid);
    }
    public void setNewPassword(String newPassword) {
        put("newPassword", newPassword);
    }
    public String getNewPassword() {
        return getString("newPassword");
    }
    public void setOldPassword(String oldPassword) {
        put("oldPassword", oldPassword);
    }
    public void setEncodeType(int encodeType) {
        put("encodeType", encodeType);
    }
}
