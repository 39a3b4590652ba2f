package unnamed;

/**
 * Body of account.qqLogin: the QQ token and a stored ticket.
 */
public class QqLoginRequest extends AccountServiceRequest {
    public void setToken(String token) {
        put("token", token);
    }
    public void setTicket(String ticket) {
        put("ticket", ticket);
    }
}
