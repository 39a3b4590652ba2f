package unnamed;

/**
 * Body of account.ticketLogin: the account, the ticket it was given and a captcha.
 */
public class TicketLoginRequest extends AccountServiceRequest {
    public void setAccount(String account) {
        put("account", account);
    }
    public void setTicket(String ticket) {
        put("ticket", ticket);
    }
    public void setCaptcha(String captcha) {
        put("captcha", captcha);
    }
}
