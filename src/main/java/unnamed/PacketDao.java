/*
 * Stores and reads Packet records in the SQLite tables packets and packets_cache, through the
 * database that DatabaseAccessor wraps. Both save methods write the same eight columns with INSERT
 * OR REPLACE, so a row whose key matches is overwritten rather than duplicated.
 * findPacketByPkgName and getCachedPackets read those columns back in the same order and build
 * Packets from them. Each method catches and logs its own exceptions and returns a fallback value
 * (false, null, -1 or an empty list) instead of throwing.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.Packet;

import java.util.ArrayList;
import java.util.List;

public class PacketDao extends DatabaseAccessor {

    /**
     * The constructor is private, so instances can only be created inside this class. It binds to
     * the app-wide database obtained from the application instance.
     */
    private PacketDao() {
        super(BrivoViaDatabase.getInstance(BrivoViaClientApplication.getAppInstance()));
    }

    public boolean savePacket(Packet packet) {
        try {
            SQLiteDatabase db = getWritableDb();
            StringBuilder builder = JsonUtils2.createBuilder();
            // The column list and the bind array below must stay in the same order; the eight
            // placeholders match the eight values.
            builder.append("INSERT OR REPLACE INTO packets (id, game_id, pkg_name, app_name, packet_name, packet_path, app_icon_url, packet_bytes) VALUES ");
            builder.append("(?, ?, ?, ?, ?, ?, ?, ?)");

            // Values follow the column list order: apkpkgId goes to id, gameName to app_name,
            // datapkgRootEntries to packet_name, and so on. Numeric values are bound as their
            // String.valueOf text; the other values are bound as they are, so null stays NULL.
            db.execSQL(builder.toString(), new Object[] {
                    String.valueOf(packet.apkpkgId),
                    String.valueOf(packet.gameId),
                    packet.apkpkgName,
                    packet.gameName,
                    packet.datapkgRootEntries,
                    packet.datapkgInstallPath,
                    packet.logoImagePath,
                    String.valueOf(packet.datapkgFileSize)});

            // Reaching this line means execSQL did not throw. Any SQL or binding error goes to the
            // catch, and the method returns false.
            return true;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    /**
     * Looks up one packet by package name. It returns the first matching row, or null when no row
     * matches or the query fails.
     */
    public Packet findPacketByPkgName(String pkgName) {
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = getReadableDb();
            // String.valueOf turns a null pkgName into the text "null", so a null argument
            // searches for that literal instead of failing on the bind.
            cursor = readableDatabase.rawQuery("SELECT id, game_id, pkg_name, app_name, packet_name, packet_path, app_icon_url, packet_bytes FROM packets WHERE pkg_name=?", new String[] {String.valueOf(pkgName)});
            // The loop body returns on its first pass, so the loop acts as an if: only the first
            // row is used, even when several rows share a pkg_name.
            while (cursor.moveToFirst() && !cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                int gameId = cursor.getInt(1);
                String pkgName1 = cursor.getString(2);
                String appName = cursor.getString(3);
                String packetName = cursor.getString(4);
                String packetPath = cursor.getString(5);
                String appIconUrl = cursor.getString(6);
                // packet_bytes is read as a long so that large sizes are kept; the other numeric
                // columns are read as int.
                long packetBytes = cursor.getLong(7);
                Packet packet = new Packet(id, gameId, pkgName1, appName, packetName, packetPath, appIconUrl, packetBytes);
                return packet;
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            // The cursor is closed on every path, including the return from inside the loop,
            // because finally runs before that return completes.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Deletes the rows that match both id and pkg_name. It returns the number of rows removed, 0
     * if none matched, or -1 if the delete threw.
     */
    public int deletePacket(int id, String pkgName) {
        int result = -1;
        try {
            SQLiteDatabase db = getWritableDb();
            StringBuilder whereClause = new StringBuilder(64);
            // id is an int, so it is appended straight into the clause, while pkg_name is bound
            // through a ? placeholder. Example: id 7 gives "id=7 AND pkg_name=?".
            whereClause.append("id").append("=").append(id);
            whereClause.append(" AND ").append("pkg_name").append("=").append("?");
            result = db.delete("packets", whereClause.toString(), new String[] {String.valueOf(pkgName)});
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    /**
     * Performs the same write as savePacket, with the same mapping of fields to columns, but into
     * packets_cache.
     */
    public boolean saveCachedPacket(Packet packet) {
        try {
            SQLiteDatabase db = getWritableDb();
            StringBuilder builder = JsonUtils2.createBuilder();
            builder.append("INSERT OR REPLACE INTO packets_cache (id, game_id, pkg_name, app_name, packet_name, packet_path, app_icon_url, packet_bytes) VALUES ");
            builder.append("(?, ?, ?, ?, ?, ?, ?, ?)");

            db.execSQL(builder.toString(), new Object[] {
                    String.valueOf(packet.apkpkgId),
                    String.valueOf(packet.gameId),
                    packet.apkpkgName,
                    packet.gameName,
                    packet.datapkgRootEntries,
                    packet.datapkgInstallPath,
                    packet.logoImagePath,
                    String.valueOf(packet.datapkgFileSize)});

            return true;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    /**
     * Returns every row of packets_cache in cursor order. An empty table or a failed query gives
     * an empty list, never null.
     */
    public List<Packet> getCachedPackets() {
        Cursor cursor = null;
        List<Packet> cachedPackets = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = getReadableDb();
            cursor = readableDatabase.rawQuery("SELECT id, game_id, pkg_name, app_name, packet_name, packet_path, app_icon_url, packet_bytes FROM packets_cache", null);
            // moveToFirst returns false for an empty result, which skips the loop and leaves the
            // list empty.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int gameId = cursor.getInt(1);
                    String pkgName = cursor.getString(2);
                    String appName = cursor.getString(3);
                    String packetName = cursor.getString(4);
                    String packetPath = cursor.getString(5);
                    String appIconUrl = cursor.getString(6);
                    long packetBytes = cursor.getLong(7);
                    Packet packet = new Packet(id, gameId, pkgName, appName, packetName, packetPath, appIconUrl, packetBytes);

                    cachedPackets.add(packet);
                    // Advancing the cursor here is what ends the loop; without it, isAfterLast
                    // never becomes true.
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cachedPackets;
    }
}
