/*
 * Holds one stored login ticket for an account and turns it into ContentValues for a database row.
 * Two tickets are equal when their account strings match, so the account must be set before equals
 * is called on a ticket.
 */
package unnamed;

import android.content.ContentValues;

/**
 * 账号票据数据实体
 */
public class AccountTicket {

    /**
     * 账号
     */
    private String account;
    /**
     * 时间
     */
    private long lastLoginTime;
    /**
     * 账号类型
     */
    private int category = 0;
    /**
     * toContentValues writes neither flag nor remark, so these two values live only in the object.
     */
    private int flag = 0;
    private String remark = "";
    /**
     * 记录状态
     */
    private String status = "A";
    /**
     * 票据
     */
    private String ticket;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * 将当前对象中的属性值写入ContentValues
     */
    public ContentValues toContentValues() {
        // Only account, category, ticket, last_login_time and status go into the row; an untouched
        // ticket carries category 0 and status A.
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("category", category);
        values.put("ticket", ticket);
        values.put("last_login_time", lastLoginTime);
        values.put("status", status);
        return values;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AccountTicket)) {
            return false;
        }
        AccountTicket ticket = (AccountTicket) obj;
        // Ticket text and times are ignored, so two tickets for the same account with different
        // ticket values are equal; this ticket's account must not be null.
        return account.equals(ticket.getAccount());
    }

}
