/*
 * Reads and writes account login history rows in the ucid_history table, mapping them to
 * UcidAccount objects and back. Writes go through toContentValues, whose mode decides which
 * password columns are stored and whether a random password's p2 is re-encoded. Reads through
 * rawQueryList and queryOne turn an encoded random-password p2 back into text and replace p2 with
 * a CryptoUtils-encrypted copy. The query methods and the migration hold DB_LOCK while their
 * cursors are open. rawQueryList also reads and then clears the shared
 * AppContextHolder.currentAccount, so the current account affects only the next list query.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * UcIDHistory表数据更新
 */
public class UcidHistoryDao extends BaseDao {

    private static String[] BRIEF_COLUMNS = {"account", "p2", "last_login_time", "is_random_password", "game_id", "game_name"};

    /**
     * Columns read by queryOne and queryAll, which query ucid_history alone without the game join.
     */
    private static String[] FULL_COLUMNS = {"account", "p2", "password", "last_login_time", "is_random_password", "status"};

    // {where} 会被替换为附加的查询条件
    private String selectQuery = "select " + qualifiedAliasColumn("account") + "," + qualifiedAliasColumn("p2") + ","
            + qualifiedAliasColumn("last_login_time") + "," + qualifiedAliasColumn("is_random_password") + ","
            + qualifiedAliasColumn("status") + "," + UcidGameDao.qualifiedAliasColumn("game_id") + ","
            + UcidGameDao.qualifiedAliasColumn("game_name") + ","
            + UcidGameDao.aliasColumn("last_login_time", "ucgameidlastlogin") + " from ucid_history left join ucid_game on "
            + UcidGameDao.qualifiedColumn("account") + " = " + qualifiedColumn("account") + " where "
            + qualifiedColumn("status") + " <> 'D' {where} order by "
            + qualifiedColumn("last_login_time") + " desc, " + UcidGameDao.qualifiedColumn("last_login_time") + " desc";

    /**
     * 插入一条UcidHistory记录
     */
    public boolean insert(UcidAccount ucidAccount, int copies) {
        // The copies argument is passed unchanged to insertRow. toPlainValues never writes the
        // password column and re-encodes p2 for random passwords.
        return insertRow(toPlainValues(ucidAccount), "ucid_history", copies);
    }

    /**
     * 插入一条UcidHistory记录
     */
    public boolean insert(UcidAccount ucidAccount) {
        return insert(ucidAccount, 1);
    }

    public boolean replace(UcidAccount ucidAccount, int copies) {
        // Uses toEncryptedValues: when p2 is non-empty, both p2 and password are stored exactly as
        // set, with no re-encoding.
        return insertRow(toEncryptedValues(ucidAccount), "ucid_history", copies);
    }

    public boolean saveOrUpdate(UcidAccount ucidAccount) {
        // Status U marks an updated row; if no row has this account, the status is reset to A so
        // the inserted row starts as active.
        ucidAccount.setStatus("U");
        // update(UcidAccount) goes through updateWithoutPassword, so an existing row keeps its
        // password column.
        if (update(ucidAccount) > 0) {
            return true;
        }
        ucidAccount.setStatus("A");
        return insert(ucidAccount);
    }

    public int update(UcidAccount ucidAccount, int copies) {
        // A null or empty account returns 0 without touching the database.
        if (ucidAccount.getAccount() == null || ucidAccount.getAccount().length() == 0) {
            return 0;
        }
        // When p2 is non-empty, both p2 and password are written as set; when p2 is empty, only p2
        // is cleared and password keeps its stored value.
        return updateRow(toEncryptedValues(ucidAccount), "account='" + SqlUtils.escape(ucidAccount.getAccount()) + "'", "ucid_history", copies);
    }

    public int updateWithoutPassword(UcidAccount ucidAccount, int copies) {
        // A null or empty account returns 0, which makes saveOrUpdate fall through to insert.
        if (ucidAccount.getAccount() == null || ucidAccount.getAccount().length() == 0) {
            return 0;
        }
        // toPlainValues never puts the password column, which is why this update leaves the stored
        // password alone.
        return updateRow(toPlainValues(ucidAccount), "account='" + SqlUtils.escape(ucidAccount.getAccount()) + "'", "ucid_history", copies);
    }

    /**
     * 更新一条UcidHistory记录
     */
    public int update(UcidAccount ucidAccount) {
        return updateWithoutPassword(ucidAccount, 1);
    }

    /**
     * 根据登录账号查询UcidHistory记录
     */
    public UcidAccount findByAccount(String account) {
        // This condition replaces {where} in selectQuery, giving status <> 'D' and
        // ucid_history.account=?, with account bound to the placeholder.
        String condition = " and " + qualifiedColumn("account") + "=?";
        // Limit 1 only makes rawQueryList use writeDb. A row marked D is filtered out, so a
        // deleted account gives null. The call still clears AppContextHolder.currentAccount.
        ArrayList<UcidAccount> results = rawQueryList(BRIEF_COLUMNS, condition, null, 1, account);
        // The join yields one row per game for the account; the first row kept is the one with the
        // latest game login, because of the query's order by.
        return results.size() > 0 ? results.get(0) : null;
    }

    public int markDeleted(UcidAccount ucidAccount) {
        if (ucidAccount.getAccount() == null || ucidAccount.getAccount().length() == 0) {
            return 0;
        }
        String where = "account='" + SqlUtils.escape(ucidAccount.getAccount()) + "'";
        ContentValues values = new ContentValues();
        // Soft delete: the row stays but the list query skips status D; queryOne and queryAll
        // still return it. last_login_time is set to the current time in milliseconds.
        values.put("status", "D");
        values.put("last_login_time", System.currentTimeMillis());
        // Uses the updateRow overload that takes no copies argument and returns its result.
        return updateRow(values, where, "ucid_history");
    }

    /**
     * 按最近登录时间获取UcidHistory记录列表
     */
    public ArrayList<UcidAccount> queryRecent(int count) {
        // count becomes rawQueryList's limit, where 0 selects readDb and any other value selects
        // writeDb. Rows arrive newest first, by history login time and then by game login time.
        return queryList(BRIEF_COLUMNS, "last_login_time DESC", count);
    }

    public UcidAccount findByAccountOrLatest(String account) {
        UcidAccount result;
        // A null or empty account falls back to the newest row in the whole table. queryOne
        // applies no status filter, so a row marked D can be returned here.
        if (!TextUtils.isEmpty(account)) {
            String[] selectionArgs = new String[]{account};
            // Newest row for that account; limit 1 makes queryOne use writeDb.
            result = queryOne(FULL_COLUMNS, "account=?", selectionArgs, "last_login_time DESC", 1);
        } else {
            result = queryOne(FULL_COLUMNS, null, null, "last_login_time DESC", 1);
        }

        return result;
    }

    public ArrayList<UcidAccount> getRecentList() {
        // Returns every non-deleted account, possibly with a placeholder for the current account
        // at the front, and clears AppContextHolder.currentAccount as a side effect.
        return queryRecent(1);
    }

    /**
     * 获取ucid_history表中全部记录，包含密码项
     */
    public ArrayList<UcidAccount> queryAll(int i) {
        ArrayList<UcidAccount> results = new ArrayList<UcidAccount>();
        synchronized (DB_LOCK) {
            Cursor cursor = null;
            try {
                // i == 0 reads through readDb; any other value reads through writeDb.
                SQLiteDatabase db = i == 0 ? readDb() : writeDb();
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("ucid_history");
                // No selection and no order: every row, including those marked D, in table order.
                cursor = builder.query(db, FULL_COLUMNS, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    UcidAccount ucidAccount = new UcidAccount();
                    ucidAccount.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                    // p2 and password are copied as stored, without the decoding that queryOne and
                    // rawQueryList apply.
                    ucidAccount.setP2(cursor.getString(cursor.getColumnIndex("p2")));
                    ucidAccount.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    ucidAccount.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("last_login_time")));
                    ucidAccount.setRandomPassword(cursor.getInt(cursor.getColumnIndex("is_random_password")) == 1);
                    ucidAccount.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    results.add(ucidAccount);
                }
            } catch (Exception e) {
                // On failure, the rows read before the error are still returned.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return results;
        }
    }

    public UcidAccount findLatestByAccount(String account) {
        // Same as findByAccountOrLatest, so an empty account returns the newest row overall.
        return findByAccountOrLatest(account);
    }

    /**
     * 获取最后成功登录账号对应的登录时间
     */
    public long getLatestLoginTime() {
        UcidAccount ucidAccount = getLatest();
        // Returns 0 when there is no entry. The first entry can be the current-account
        // placeholder, whose time is the current clock.
        return ucidAccount != null ? ucidAccount.getLastLoginTime() : 0;
    }

    public UcidAccount getLatest() {
        ArrayList<UcidAccount> recent = getRecentList();
        // The list is sorted with the current account first when it was set, then by most recent
        // login, so index 0 is the latest entry.
        if (recent != null && recent.size() > 0) {
            return recent.get(0);
        }
        return null;
    }

    public void clearAll() {
        // The second argument is passed unchanged to clearTable.
        clearTable("ucid_history", 0);
    }


    public void migratePasswords() {
        // The primary database is always migrated; the secondary one only when hasSecondaryDb
        // reports that it exists.
        migratePassword(0);
        if (hasSecondaryDb()) {
            migratePassword(1);
        }
    }

    /**
     * 执行什么操作 : 根据数据库中保存的是否随机密码字段以及password、p2字段, 修正密码字段数据
     */
    private void migratePassword(int dbIndex) {
        synchronized (DB_LOCK) {
            Cursor query = null;
            try {
                SQLiteDatabase database = dbIndex == 0 ? primaryDb() : secondaryDb();
                // Without a p2 column nothing can be moved, so the method logs and returns without
                // changes.
                if (!SchemaUtils.hasColumn("ucid_history", "p2", database)) {
                    AccountLogger.error("UcidHistoryDao", "migratePassword", "执行迁移密码时，数据库表不存在p2字段");
                    return;
                }
                // Picks two kinds of rows: random-password rows with p2 set but an empty password,
                // and any row with a password set but an empty p2. Rows whose columns are already
                // consistent are not read.
                String sql = "select account, password, is_random_password, p2 from ucid_history where ("
                        + " ( password is null or password = '' ) and is_random_password = 1 and p2 <> '' and p2 is not null )"
                        + " or ("
                        + " ( p2 is null or p2 = '' ) and password <> '' and password is not null)";
                query = database.rawQuery(sql, null);
                if (query == null) {
                    return;
                }
                while (query.moveToNext()) {
                    String accountName = query.getString(query.getColumnIndex("account"));
                    String encPassword = query.getString(query.getColumnIndex("password"));
                    int randomPassword = query.getInt(query.getColumnIndex("is_random_password"));
                    String p2 = query.getString(query.getColumnIndex("p2"));
                    // An exception on any row ends the loop; rows already updated keep their new
                    // values.
                    fixPasswordRow(database, accountName, encPassword, randomPassword, p2);

                }
            } catch (Exception e) {
                AccountLogger.error("UcidHistoryDao", "migratePassword", "迁移密码出错 " + e.getMessage());

            } finally {
                if (query != null) {
                    query.close();
                }
            }

        }

    }

    /**
     * 执行什么操作 : 根据是否随机密码和p2字段是否为空, 在password与p2字段之间复制或加密迁移密码
     *
     * @param db                数据库
     * @param account           账号
     * @param enPassword        密码
     * @param isRandomPassword  是否是随机密码
     * @param p2                p2字段
     */
    private void fixPasswordRow(SQLiteDatabase db, String account, String enPassword, int isRandomPassword,
                                String p2) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, CryptoException {
        // An empty p2 means the row came from the second clause of the query: password is set, so
        // p2 is filled from it.
        if (StringUtils.isEmpty(p2)) {
            if (isRandomPassword == 1) {
                if (StringUtils.isNotEmpty(enPassword)) {
                    // For random passwords both columns hold the same form, so SQL copies the
                    // value directly without reading it back.
                    db.execSQL("update ucid_history set p2 = password where account = ?",
                            new String[] { account });
                    AccountLogger.debug("UcidHistoryDao", "updatePassword", "p2 is Empty, isRandomPassword is true, copy password to p2, account is " + account);
                }
            } else if (isRandomPassword == 0) {
                if (StringUtils.isNotEmpty(enPassword)) {
                    // For a non-random password, the stored value goes through SecretCipher.apply
                    // and then TextCodec.decode to recover the text. CryptoUtils.encrypt with
                    // first argument 1 then produces the value stored in p2.
                    if (TextCodec.isEncoded(enPassword)) {
                        String enc = SecretCipher.apply(enPassword);
                        String dec = TextCodec.decode(enc);
                        String aes = CryptoUtils.encrypt(1, dec);
                        db.execSQL("update ucid_history set p2 = ?  where  account = ?",
                                new String[]{aes, account});
                        AccountLogger.debug("UcidHistoryDao", "updatePassword", "p2 is Empty, isRandomPassword is false, encrypt password to p2, account is " + account);
                    } else {
                        // A password not in TextCodec's encoded form is left in place and only
                        // logged.
                        AccountLogger.error("UcidHistoryDao", "updatePassword", "password字段存储的数据不是采用M9加密");
                    }
                }
            } else {
                // Any is_random_password value other than 0 or 1 leaves the row unchanged.
                AccountLogger.error("UcidHistoryDao", "updatePassword", "数据库中存储的是否随机密码字段可能被修改，数据库中实际存储的字段为" + isRandomPassword);
            }
        } else {
            // Rows reach here through the first query clause: random password, p2 set, password
            // empty. Only a p2 in TextCodec's encoded form is copied back to password.
            if (StringUtils.isEmpty(enPassword)){
                if (TextCodec.isEncoded(p2)) {
                    db.execSQL("update ucid_history set password = p2 where account = ?", new String[]{account});
                    AccountLogger.debug("UcidHistoryDao", "updatePassword", "p2 is not  Empty, isRandomPassword is true, p2 to password, account is " + account);
                }
            }
        }

    }


    /**
     * 执行什么操作 : 获取本地数据库 ucid_history 表中的记录数量
     */
    public int getRecordCount() {
        int recordCount = 0;
        Cursor cursor = null;
        synchronized (DB_LOCK) {
            try {
                // Counts every row, including those marked D. The result is 0 after an error or
                // when the cursor has no row.
                cursor = writeDb().rawQuery("select count(*) from ucid_history", null);
                if (cursor != null && cursor.moveToNext()) {
                    recordCount = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AccountLogger.error("UcidHistoryDao", "getUcidRecordCount", "获取ucid_history表记录条数出错" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return recordCount;
        }
    }

    /**
     * ucidHistoryTable true stores p2 and password as given. False never writes password: a p2 of
     * noPwd adds no p2 key, so an update keeps the stored p2, and a random-password p2 goes
     * through TextCodec.encode and then SecretCipher.apply.
     */
    private ContentValues toContentValues(UcidAccount ucidAccount, boolean ucidHistoryTable) {
        ContentValues values = new ContentValues();
        // An empty account is left out, so an update keeps the stored account.
        if (StringUtils.isNotEmpty(ucidAccount.getAccount())) {
            values.put("account", ucidAccount.getAccount());
        }
        String p2 = ucidAccount.getP2();
        if (StringUtils.isNotEmpty(p2)) {
            if (ucidHistoryTable) {
                values.put("password", ucidAccount.getPassword());
                values.put("p2", p2);
            } else {
                if (!p2.equals("noPwd")) {
                    if (ucidAccount.isRandomPassword()) {
                        // These are the same two steps that reads apply in reverse order:
                        // SecretCipher.apply and then TextCodec.decode.
                        values.put("p2", SecretCipher.apply(TextCodec.encode(p2)));
                    } else {
                        values.put("p2", p2);
                    }
                }
            }
        } else {
            // A null or empty p2 always writes an empty p2, which clears the saved password in
            // both modes.
            values.put("p2", "");
        }
        // Zero and negative times are both stored as 0.
        if (ucidAccount.getLastLoginTime() > 0) {
            values.put("last_login_time", ucidAccount.getLastLoginTime());
        } else {
            values.put("last_login_time", 0);
        }
        values.put("is_random_password", ucidAccount.isRandomPassword() ? 1 : 0);
        values.put("status", ucidAccount.getStatus());
        return values;
    }

    private ContentValues toPlainValues(UcidAccount ucidAccount) {
        return toContentValues(ucidAccount, false);
    }

    private ContentValues toEncryptedValues(UcidAccount ucidAccount) {
        return toContentValues(ucidAccount, true);
    }

    private ArrayList<UcidAccount> queryList(String[] columns, String orderBy, int limit) {
        // A null selection adds no condition and binds no arguments; the empty selectionValue
        // allows the current-account placeholder.
        return rawQueryList(columns, null, orderBy, limit, "");
    }

    private UcidAccount queryOne(String[] columns, String selection, String[] selectionArgs, String orderBy, int limit) {
        synchronized (DB_LOCK) {
            Cursor cursor = null;
            UcidAccount ucidAccount = null;
            try {
                // Limit 0 reads through readDb and any other value through writeDb; the SQL LIMIT
                // passed below is always 1.
                SQLiteDatabase db = limit == 0 ? readDb() : writeDb();
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("ucid_history");
                cursor = builder.query(db, columns, selection, selectionArgs, null, null, orderBy, "1");
                ucidAccount = (cursor != null && cursor.moveToNext()) ? new UcidAccount() : null;
                if (ucidAccount != null) {
                    ucidAccount.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                    boolean randomPassword = cursor.getInt(cursor.getColumnIndex("is_random_password")) == 1;
                    ucidAccount.setRandomPassword(randomPassword);
                    String p2 = cursor.getString(cursor.getColumnIndex("p2"));
                    ucidAccount.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    if (StringUtils.isNotEmpty(p2)) {
                        // Encoded random-password p2 is turned into text in decryptedPassword and
                        // replaced by a CryptoUtils copy. Encoded non-random p2 is blanked. A
                        // non-encoded p2 is kept, and an empty one becomes empty.
                        if (TextCodec.isEncoded(p2)) {
                            if (randomPassword) {
                                String dec = TextCodec.decode(SecretCipher.apply(p2));
                                ucidAccount.setDecryptedPassword(dec);
                                ucidAccount.setP2(CryptoUtils.encrypt(1, dec));
                            } else {
                                ucidAccount.setP2("");
                            }
                        } else {
                            ucidAccount.setP2(p2);
                        }
                    } else {
                        ucidAccount.setP2("");
                    }
                    ucidAccount.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("last_login_time")));
                }
            } catch (Exception e) {
                Logger.logThrowable(e);
            } catch (StackOverflowError error) {
                Logger.logThrowable(error);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return ucidAccount;
        }
    }

    private ArrayList<UcidAccount> rawQueryList(String[] columns, String selection, String orderBy, int limit, String selectionValue) {
        Cursor cursor = null;
        ArrayList<UcidAccount> results = new ArrayList<UcidAccount>();
        boolean isMatchCurrentAccount = false;
        synchronized (DB_LOCK) {
            try {
                SQLiteDatabase db = limit == 0 ? readDb() : writeDb();
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("ucid_history");
                // {where} is replaced by the caller's condition, for example " and
                // ucid_history.account=?", or by an empty string.
                String sql = selectQuery;
                if (selection != null) {
                    sql = sql.replace("{where}", selection);
                    // A null selectionValue would be bound as the text null, because of
                    // String.valueOf.
                    cursor = db.rawQuery(sql, new String[]{String.valueOf(selectionValue)});
                } else {
                    sql = sql.replace("{where}", "");
                    cursor = db.rawQuery(sql, null);
                }
                // The left join gives one row per matching ucid_game row; an account with no game
                // still appears once, with null game columns.
                while (cursor.moveToNext()) {
                    UcidAccount ucidAccount = new UcidAccount();
                    String accountName = cursor.getString(cursor.getColumnIndex("account"));
                    ucidAccount.setAccount(accountName);
                    boolean randomPassword = cursor.getInt(cursor.getColumnIndex("is_random_password")) == 1;
                    ucidAccount.setRandomPassword(randomPassword);
                    String p2 = cursor.getString(cursor.getColumnIndex("p2"));
                    ucidAccount.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    if (StringUtils.isNotEmpty(p2)) {
                        if (TextCodec.isEncoded(p2)) {
                            if (randomPassword) {
                                String dec = TextCodec.decode(SecretCipher.apply(p2));
                                ucidAccount.setDecryptedPassword(dec);
                                ucidAccount.setP2(CryptoUtils.encrypt(1, dec));
                            } else {
                                ucidAccount.setP2("");
                            }
                        } else {
                            ucidAccount.setP2(p2);
                        }
                    } else {
                        ucidAccount.setP2("");
                    }
                    ucidAccount.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("last_login_time")));
                    ucidAccount.setGameId(cursor.getInt(cursor.getColumnIndex("game_id")));
                    String gameName =cursor.getString(cursor.getColumnIndex("game_name"));
                    // A null game_name from the left join becomes an empty string.
                    ucidAccount.setGameName(gameName!=null?gameName:"");
                    // contains uses UcidAccount.equals on the account name, so only the first row
                    // per account is kept, which is the one with the latest game login.
                    if (!results.contains(ucidAccount)) {
                        // The current account is moved to index 0 when it appears among the rows.
                        if (AppContextHolder.currentAccount != null && AppContextHolder.currentAccount.length() > 0 && accountName.equals(AppContextHolder.currentAccount)) {
                            results.add(0, ucidAccount);
                            isMatchCurrentAccount = true;
                        } else {
                            results.add(ucidAccount);
                        }
                    }
                }

                // For an unfiltered list, a current account with no visible row gets a placeholder
                // at the front holding only the name and the current time; p2 stays null.
                if (StringUtils.isNotEmpty(AppContextHolder.currentAccount) && !isMatchCurrentAccount && StringUtils.isEmpty(selectionValue)) {
                    UcidAccount account = new UcidAccount();
                    account.setAccount(AppContextHolder.currentAccount);
                    account.setLastLoginTime(System.currentTimeMillis());
                    results.add(0, account);
                }

                // The current account is used by only one list query. An exception thrown earlier
                // skips this line and leaves the value set.
                AppContextHolder.currentAccount = "";

            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return results;
        }
    }

    private static String aliasColumn(String column, String alias) {
        // Example: aliasColumn("status", "status") returns ucid_history.status status, which keeps
        // the plain column name in the cursor for getColumnIndex.
        return "ucid_history." + column + " " + alias;
    }

    private static String qualifiedAliasColumn(String column) {
        return aliasColumn(column, column);
    }

    private static String qualifiedColumn(String column) {
        return "ucid_history." + column;
    }

}
