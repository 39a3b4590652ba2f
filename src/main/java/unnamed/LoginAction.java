package unnamed;

/**
 * Kinds of account request. The order of the constants fixes their ordinal values.
 */
public enum LoginAction {
  /** 普通登录 */
  Login,
  /** 注册 */
  Reg,
  /** 短信验证码登录 */
  SmsCodeLogin,
  /** 发送短信验证码 */
  SendSmsCode,
  /** Ticket登录 */
  TicketLogin;
}
