package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * The account database: login history by account (ucid_history), the games each account played
 * (ucid_game) and SMS/ticket logins (account_history). Database 0 is the app's own; 1 is a shared
 * copy on external storage, used only when it is there.
 */
public class AccountDatabase extends SQLiteOpenHelper {
    private static final String[] NAMES = {"account.db", "account_shared.db"};
    private static final AccountDatabase[] instances = new AccountDatabase[2];

    private AccountDatabase(Context context, String path) {
        super(context, path, null, 1);
    }

    public static synchronized AccountDatabase get(int which) {
        if (instances[which] == null) {
            instances[which] = new AccountDatabase(AccountState.app, path(which));
        }
        return instances[which];
    }

    public static boolean exists(int which) {
        return which == 0 || new File(path(which)).exists();
    }

    private static String path(int which) {
        File dir = which == 0 ? null : AccountState.app.getExternalFilesDir(null);
        return dir == null ? NAMES[which] : new File(dir, NAMES[which]).getPath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (!db.isReadOnly()) {
            createTables(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    static void createTables(SQLiteDatabase db) {
        db.execSQL("create table if not exists ucid_history (account text primary key, p2 text, password text,"
                + " last_login_time integer, is_random_password integer default 0, status text default 'A')");
        db.execSQL("create table if not exists ucid_game (account text, game_id integer, game_name text,"
                + " last_login_time integer)");
        db.execSQL("create table if not exists account_history (account text primary key, category integer,"
                + " ticket text, last_login_time integer, status text default 'A')");
    }
}
