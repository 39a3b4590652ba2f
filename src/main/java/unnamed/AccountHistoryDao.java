package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * SMS and ticket logins (table account_history): one row per mobile account with the ticket that
 * logs it in again. Deleted rows keep status 'D' and are left out of every read.
 */
public class AccountHistoryDao extends BaseDao {

    /** Opens the database, so the first read does not wait for it. */
    public void initialize() {
        writeDb();
    }

    /** Accounts newest first. */
    public ArrayList<AccountTicket> getAccounts() {
        ArrayList<AccountTicket> results = new ArrayList<AccountTicket>();
        synchronized (DB_LOCK) {
            Cursor cursor = readDb().rawQuery("select account, category, ticket, last_login_time, status from account_history"
                    + " where status <> 'D' order by last_login_time desc", null);
            try {
                while (cursor.moveToNext()) {
                    AccountTicket ticket = new AccountTicket();
                    ticket.setAccount(cursor.getString(0));
                    ticket.setCategory(cursor.getInt(1));
                    ticket.setTicket(cursor.getString(2));
                    ticket.setLastLoginTime(cursor.getLong(3));
                    ticket.setStatus(cursor.getString(4));
                    results.add(ticket);
                }
            } finally {
                cursor.close();
            }
        }
        return results;
    }

    public AccountTicket findByAccount(String account) {
        for (AccountTicket ticket : getAccounts()) {
            if (ticket.getAccount().equals(account)) {
                return ticket;
            }
        }
        return null;
    }

    /** The ticket that logs this account in, or "" when there is none. */
    public String getTicket(String account) {
        AccountTicket ticket = findByAccount(account);
        return ticket == null || ticket.getTicket() == null ? "" : ticket.getTicket();
    }

    public AccountTicket getLastAccount() {
        ArrayList<AccountTicket> accounts = getAccounts();
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /** 0 when there is no account. */
    public long getLastLoginTime() {
        AccountTicket last = getLastAccount();
        return last == null ? 0 : last.getLastLoginTime();
    }

    /** Inserts the row or replaces the one of the same account. */
    public boolean saveRecord(AccountTicket ticket) {
        synchronized (DB_LOCK) {
            return writeDb().insertWithOnConflict("account_history", null, ticket.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE) != -1;
        }
    }

    public int markDeleted(AccountTicket ticket) {
        ContentValues values = new ContentValues();
        values.put("status", "D");
        synchronized (DB_LOCK) {
            return writeDb().update("account_history", values, "account = ?", new String[]{ticket.getAccount()});
        }
    }

    public void clear() {
        clearTable("account_history", 0);
    }
}
