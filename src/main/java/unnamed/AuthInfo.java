/*
 * Plain mutable holder for one user's tokens, their expiry time and profile fields.
 */
package unnamed;

public class AuthInfo {
    public String accessToken;
    public long expiresAt;
    public String userId;
    public String refreshToken;
    public String userName;
    public String avatarUrl;
}
