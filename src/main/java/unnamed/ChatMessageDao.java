/*
 * Stores chat data in SQLite through one shared helper. recent_received_msg holds one summary row
 * per conversation. Individual messages are spread across numbered tables named
 * all_message_table_N, which are registered in all_message_table_idx. The singleton caches the
 * table-name list for the last bizType and ownerUid it used. Per-message methods resolve a table
 * through that cache: writes take the last table, while reads and updates divide a message index
 * by maxRowsPerTable. Each index is assigned on insert as table position times maxRowsPerTable
 * plus that table's row count, so the table can later be recovered from the index alone. When
 * SdkConfig.debugMode is true, content passes through DesUtil, keyed by a binary-digit id string,
 * before it is stored and after it is read.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import cn.brivovia.imcore.entity.ConversationInfo;
import cn.brivovia.imcore.entity.MessageInfo;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Most methods catch exceptions, log them and report failure by returning false, null, 0 or a
 * partial or empty list, so callers must check the returned value rather than rely on an
 * exception.
 */
public class ChatMessageDao {

	/**
	 * Rows a message table may hold before selectWritableTableIndex opens a new one. It is also
	 * the divisor that maps a message index back to its table, so changing it would make indexes
	 * already stored resolve to the wrong tables.
	 */
	private static int maxRowsPerTable = 30000;

	/**
	 * Volatile so that the double-checked locking in getInstance never publishes a partly
	 * constructed instance to another thread.
	 */
	private static volatile ChatMessageDao instance;

	private SQLiteOpenHelper dbHelper;
	
	/**
	 * Together with cachedBizType this is the key of the tableNames cache; the -1 start values
	 * differ from any real key, so the first call always loads.
	 */
	private long cachedLoginUid = -1;
	
	private int cachedBizType = -1;

	/**
	 * Table names for cachedBizType and cachedLoginUid, in the order the registry query returned
	 * them. A name's list position is the table position used in message-index arithmetic. The
	 * list is shared by every call on the singleton and is appended to by
	 * addMessageIndexTableItem.
	 */
	private ArrayList<String> tableNames = new ArrayList<String>();

	/**
	 * Status written on insert; all three message queries return only rows with this value.
	 */
	private static int statusActive = 1;

	/**
	 * Status set by deleteMessageInfo and deleteMessageInfoList instead of removing rows, so a
	 * deleted row keeps its index and still counts toward its table's row total.
	 */
	private static int statusDeleted = 2;

	private ChatMessageDao(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * The first call builds the instance around RecentMsgDbHelper.getInstance(); later calls
	 * return it without taking the lock.
	 */
	public static ChatMessageDao getInstance() {
		if (instance == null) {
			synchronized (ChatMessageDao.class) {
				if (instance == null) {
					instance = new ChatMessageDao(RecentMsgDbHelper
							.getInstance());
				}
			}
		}
		return instance;
	}

	/**
	 * Merges an incoming conversation with the stored row for the same bizType, target and owner,
	 * then writes the result back with INSERT OR REPLACE. Returns true only when a stored row was
	 * found and the write succeeded. The conversation object is changed in place: its unread count
	 * becomes the sum, and a missing nickname, icon or preview is filled from the stored row.
	 */
	public boolean addOrReplaceRecentMessage(ConversationInfo conversation,
			long ownerUid) {
		Cursor cursor = null;
		boolean existed = false;
		String decedContent;
		try {
			int unreadCount = conversation.getUnreadCount();
			int flags = conversation.getFlags();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db
					.rawQuery(
							"SELECT unread_count, flags, sender_name, icon_url, msg_index, msg_flag, msg_title, msg_uid, content FROM recent_received_msg WHERE msg_category=? AND sender_id=? AND receiver_id=?",
							new String[] {
									String.valueOf(conversation.getBizType()),
									String.valueOf(conversation.getTargetId()),
									String.valueOf(ownerUid) });

			// When a row exists, the incoming unread count is added to the stored one (2 new plus
			// 5 stored gives 7), and the stored flags replace the incoming flags.
			if (cursor.moveToFirst() && !cursor.isAfterLast()) {
				existed = true;
				unreadCount += cursor.getInt(0);
				conversation.setUnreadCount(unreadCount);
				flags = cursor.getInt(1);

				if (conversation.getMessageNickname() == null) {
					String senderName = cursor.getString(2);
					try {
						conversation.setMessageNickname(senderName);
					} catch (NumberFormatException e) {
					}
				}

				// Both a null and an empty icon URL fall back to the stored value.
				if (conversation.getIconUrl() == null
						|| conversation.getIconUrl().length() == 0) {
					conversation.setIconUrl(cursor.getString(3));
				}
				
				
				// Decides whether the stored preview (index, flag, title, uid, content) is kept
				// instead of the incoming one. Unless forceUpdate is set, and only when the
				// incoming state is not 1792, the stored preview wins if the incoming index is
				// negative or the stored msg_flag has 1792 in bits 0xf00. forceUpdate is cleared
				// here, so it affects only one call.
				long localFlags = cursor.getLong(5);
				boolean updatePreview = false;
				if(!conversation.isForceUpdate()) {
					boolean isIndividual = conversation.getMessageState() == 1792;
					if(conversation.getMessageIndex() < 0 && !isIndividual) {
						updatePreview = true;
						
					} else if(((int)(localFlags & 0xf00L) == 1792) && !isIndividual) {
						updatePreview = true;
					}
				} else {
					conversation.setForceUpdate(false);
				}
				if(updatePreview) {
					conversation.setMessageIndex(cursor.getInt(4));
					conversation.setMessageFlag(localFlags);
					conversation.setMessageTitle(cursor.getString(6));
					conversation.setMessageUid(cursor.getInt(7));
					// Stored content is decrypted with the owner key so that the write below can
					// encrypt it again without encrypting it twice.
					decedContent = decryptContentIfNeeded(SdkConfig.debugMode,
							cursor.getString(8), ownerUid);
					conversation.setMessageContent(decedContent);
				}
			}

			// The conversation table is keyed by owner, e.g. ownerUid 5 gives key "101", so
			// readers must decrypt with the same owner id, as queryConversationList and
			// queryConversation do with receiverId.
			String encedContent = encryptContentIfNeeded(SdkConfig.debugMode,
					conversation.getMessageContent(), ownerUid);
			db.execSQL(
					"INSERT OR REPLACE INTO recent_received_msg (msg_category, sender_id, receiver_id, sender_name, content, icon_url, last_update_time, unread_count, flags, msg_index, msg_flag, msg_title, msg_uid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { conversation.getBizType(),
							conversation.getTargetId(), ownerUid,
							conversation.getMessageNickname(),
							encedContent,
							conversation.getIconUrl(),
							conversation.getTimestamp(), unreadCount, flags,
							conversation.getMessageIndex(),
							conversation.getMessageFlag(),
							conversation.getMessageTitle(),
							conversation.getMessageUid() });
		} catch (Exception e) {
			// Any failure, including one after a stored row was found, reports false.
			existed = false;
			LogUtil.debug("addOrReplaceRecentMessage", "addOrReplaceRecentMessage error", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return existed;
	}

	/**
	 * Returns every conversation row of receiverId whose type is in bizTypes, with content
	 * decrypted under receiverId. Rows come back in the order SQLite yields them, since the query
	 * has no sort.
	 */
	public List<ConversationInfo> queryConversationList(int[] bizTypes,
			long receiverId) {

		Cursor cursor = null;
		List<ConversationInfo> conversations = new ArrayList<ConversationInfo>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Builds a comma list: {1, 3} becomes "1,3," and then "1,3" once the trailing comma is
		// dropped. Any non-empty array gives at least two characters, so only an empty array
		// returns early, without querying.
		StringBuffer typeList = new StringBuffer();
		for(int i = 0; i < bizTypes.length; i++) {
			typeList.append(bizTypes[i]).append(",");
		}
		if(typeList.length() < 2) {
			return conversations;
		}
		typeList.deleteCharAt(typeList.length() - 1);
		
		try {
			cursor = db
					.rawQuery(
							"SELECT msg_category, sender_id, sender_name, content, icon_url, last_update_time, unread_count, flags,  msg_index, msg_flag, msg_title, msg_uid FROM recent_received_msg WHERE receiver_id= "
									+ receiverId
									+ " AND msg_category IN ("
									+ typeList.toString() + ")", null);
			if (cursor.moveToFirst()) {

				while (!cursor.isAfterLast()) {
					ConversationInfo sub = new ConversationInfo();
					sub.setBizType(cursor.getInt(0));
					sub.setTargetId(cursor.getLong(1));
					sub.setMessageNickname(cursor.getString(2));
					sub.setMessageContent(decryptContentIfNeeded(
							SdkConfig.debugMode,
							cursor.getString(3), receiverId));
					sub.setIconUrl(cursor.getString(4));
					sub.setTimestamp(cursor.getLong(5));
					sub.setUnreadCount(cursor.getInt(6));
					sub.setFlags(cursor.getInt(7));
					sub.setMessageIndex(cursor.getInt(8));
					sub.setMessageFlag(cursor.getLong(9));
					sub.setMessageTitle(cursor.getString(10));
					sub.setMessageUid(cursor.getInt(11));

					conversations.add(sub);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// Rows read before the error stay in the list and are still returned.
			LogUtil.debug("queryConversationList", "queryConversationList error", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return conversations;
	}
		
	
	/**
	 * Sets the stored unread count and returns the change, new minus old; old 5 and new 0 returns
	 * -5. Returns 0 when no row matches, in which case the UPDATE changes nothing, and also on any
	 * error.
	 */
	public int updateRecentMessageUnreadCount(int bizType,long senderId, int unreadCount,
			long receiverId) {
		Cursor cursor = null;
		int oldUnreadCount = -1;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db
					.rawQuery(
							"SELECT unread_count FROM recent_received_msg WHERE msg_category=? AND sender_id=? AND receiver_id=?",
							new String[] { String.valueOf(bizType), String.valueOf(senderId), String.valueOf(receiverId) });

			if (cursor.moveToFirst() && !cursor.isAfterLast()) {
				oldUnreadCount = cursor.getInt(0);
			}

			db.execSQL(
							"UPDATE recent_received_msg SET unread_count=? WHERE msg_category=? AND sender_id=? AND receiver_id=?",
							new Object[] { unreadCount, bizType, senderId,
									receiverId });
		} catch (Exception e) {
			LogUtil.debug("updateRecentMessageUnreadCount",
					"updateRecentMessageUnreadCount error", e);
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (oldUnreadCount == -1) {
			return 0;
		}

		return unreadCount - oldUnreadCount;
	}

	/**
	 * The filter has no receiver_id, so the conversation is removed for every owner. The
	 * per-message tables are not touched.
	 */
	public boolean deleteMessagesBySenderIdAndBizType(int bizType, long senderId) {

		boolean result = true;

		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL(
							"DELETE FROM recent_received_msg WHERE msg_category=? AND sender_id=?",
							new Object[] { bizType, senderId });
		} catch (Exception e) {
			LogUtil.debug("deleteMessagesBySenderIdAndBizType",
					"deleteMessagesBySenderIdAndBizType error", e);
			result = false;
		}

		return result;
	}

	/**
	 * Changes msg_title and icon_url on every owner's row for this sender; sender_name is left as
	 * it was.
	 */
	public boolean updateRecentMessageSenderNameAndLogo(int bizType,
			long senderId, String newName, String newLogo) {
		boolean result = true;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL(
							"UPDATE recent_received_msg SET msg_title=?, icon_url=? WHERE msg_category=? AND sender_id=?",
							new Object[] { newName, newLogo, bizType, senderId });
		} catch (Exception e) {
			result = false;
			LogUtil.warn("ChatDAO",
					"updateRecentMessageSenderNameAndLogo error", e);
		}
		return result;
	}
	
	/**
	 * Overwrites the preview fields on every owner's row for this sender, and writes title into
	 * sender_name. The content is encrypted with ownerUid even though the rows of other owners are
	 * also changed.
	 */
	public boolean updateRecentMessageLatestInfo(int bizType,
			long senderId, int newIndex, int messageUid,
			String messageContent, String title, int flags,
			long messageFlag, long ownerUid) {
		boolean result = true;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String content = encryptContentIfNeeded(
					SdkConfig.debugMode, messageContent, ownerUid);
			db.execSQL(
							"UPDATE recent_received_msg SET msg_index=?,  msg_uid=?, content=?, sender_name=?, flags=?, msg_flag=? WHERE msg_category=? AND sender_id=?",
							new Object[] { newIndex, messageUid, content, title,
									flags, messageFlag, bizType, senderId });
		} catch (Exception e) {
			result = false;
			LogUtil.debug("updateRecentMessageLatestInfo",
					"updateRecentMessageLatestInfo error", e);
		}
		return result;
	}

	/**
	 * When no row matches, nothing changes and true is still returned.
	 */
	public boolean updateConversationFlags(int bizType, long senderId,
			long newFlags) {
		boolean result = true;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL(
							"UPDATE recent_received_msg SET flags=? WHERE msg_category=? AND sender_id=?",
							new Object[] { newFlags, bizType, senderId });
		} catch (Exception e) {
			result = false;
			LogUtil.debug("updateConversationFlags",
					"updateConversationFlags error", e);
		}
		return result;
	}

	/**
	 * The UPDATE runs unconditionally; if no row matches, it changes nothing and true is returned.
	 */
	public boolean updateConversationMessageFlagsIfExist(int bizType,
			long senderId, int index, long messageFlag) {
		boolean result = true;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL(
							"UPDATE recent_received_msg SET msg_flag=?, msg_index=? WHERE msg_category=? AND sender_id=?",
							new Object[] { messageFlag, index, bizType, senderId });
		} catch (Exception e) {
			result = false;
			LogUtil.debug("updateConversationMessageFlagsIfExist",
					"updateConversationMessageFlagsIfExist error", e);
		}
		return result;
	}

	/**
	 * Appends a message to the newest table for its type and owner, first opening a new table when
	 * none exists or the newest one is full. The index is assigned with message.setIndex before
	 * the insert, so it stays on the message even if the insert then fails. Returns false when no
	 * table can be chosen or the insert fails.
	 */
	public boolean addSpecificMessageInfo(MessageInfo message, long ownerUid) {
		boolean result = true;
		int index = selectWritableTableIndex(message.getBizType(), ownerUid);

		if (index == -1) {
			return false;
		} else {
			loadMessageTableNames(message.getBizType(), ownerUid);
			if (tableNames.size() > 0) {
				// The last cached name is the table at the position selectWritableTableIndex
				// returned. For example, position 1 holding 120 rows gives index 30000*1+120 =
				// 30120.
				String tableName = tableNames.get(tableNames.size() - 1);
				// count(*) includes rows marked deleted, so the offset within a table keeps
				// growing and a deleted row's index is not handed out again.
				int count = queryMessageTableCount(tableName);
				try {
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					String sql = "INSERT INTO "
							+ tableName
							+ "(msg_index, target_id, uid, is_owner,msg_state, content_type,timestamp, nickname, title, content, status, custom_flags) VALUES (?, ?, ? , ? , ?, ?, ?, ?, ?, ?, ?, ?)";
					// The message index encodes both the table position and the row within that table
					message.setIndex(maxRowsPerTable * index + count);
					// Message content is keyed by Long.toBinaryString(targetId), unlike
					// conversation content, which is keyed by the owner id. The three message
					// queries decrypt with the same target key.
					if (SdkConfig.debugMode) {
						db.execSQL(
										sql,
										new Object[] {
												message.getIndex(),
												message.getTargetId(),
												message.getUid(),
												message.isOwner() ? 1 : 0,
												message.getMessageState(),
												message.getContentType(),
												message.getTimestamp(),
												message.getNickname(),
												message.getTitle(),
												DesUtil.encrypt(
														message.getContent(),
														Long.toBinaryString(message
																.getTargetId())),
												statusActive,
												message.getCustomFlags() });
					} else {
						db.execSQL(
										sql,
										new Object[] {
												message.getIndex(),
												message.getTargetId(),
												message.getUid(),
												message.isOwner() ? 1 : 0,
												message.getMessageState(),
												message.getContentType(),
												message.getTimestamp(),
												message.getNickname(),
												message.getTitle(),
												message.getContent(),
												statusActive,
												message.getCustomFlags() });
					}
				} catch (Exception e) {
					LogUtil.debug("addSpecificMessageInfo",
							"addSpecificMessageInfo error", e);
					e.printStackTrace();
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Rewrites every column except msg_index, target_id and status for the row matching the
	 * message's index and target. The table comes from the index, so that index must be one
	 * assigned by addSpecificMessageInfo. Returns false when the index maps to no cached table,
	 * and true even if no row matches.
	 */
	public boolean replaceSpecificMessageInfo(MessageInfo message, long ownerUid) {
		boolean result = true;
		String tableName = getMessageTableName(message.getBizType(),
				message.getIndex(), ownerUid);
		try {
			if (tableName != null) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				String sql = "UPDATE "
						+ tableName
						+ " SET uid=?, is_owner=?,msg_state=?, content_type=?,timestamp=?, nickname=?, title=?, content=?, custom_flags=? WHERE msg_index =? AND target_id =?";
				if (SdkConfig.debugMode) {
					db.execSQL(
									sql,
									new Object[] {
											message.getUid(),
											message.isOwner() ? 1 : 0,
											message.getMessageState(),
											message.getContentType(),
											message.getTimestamp(),
											message.getNickname(),
											message.getTitle(),
											DesUtil.encrypt(
													message.getContent(),
													Long.toBinaryString(message
															.getTargetId())),
											message.getCustomFlags(),
											message.getIndex(),
											message.getTargetId() });
				} else {
					db.execSQL(
									sql,
									new Object[] { message.getUid(),
											message.isOwner() ? 1 : 0,
											message.getMessageState(),
											message.getContentType(),
											message.getTimestamp(),
											message.getNickname(),
											message.getTitle(),
											message.getContent(),
											message.getCustomFlags(),
											message.getIndex(),
											message.getTargetId() });
				}
			} else {
				result = false;
			}
		} catch (Exception e) {
			LogUtil.debug("replaceSpecificMessageInfo",
					"replaceSpecificMessageInfo error", e);
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Unpacks messageFlag into three columns. For example, 0x1703 stores is_owner 1, msg_state
	 * 0x700 and content_type 0x03. The state bits are stored unshifted, the same form in which
	 * msg_state values such as 1024 are compared elsewhere.
	 */
	public boolean updateSpecificMessageFlags(int bizType, long targetId,
			int index, long messageFlag, long ownerUid) {
		boolean result = true;
		String tableName = getMessageTableName(bizType, index, ownerUid);
		if (tableName != null) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// Bit 0x1000 marks the owner, bits 0xf00 the state and bits 0xff the content type
				db.execSQL(
								"UPDATE "
										+ tableName
										+ " SET is_owner=?,msg_state=?, content_type=? WHERE msg_index =? AND target_id =?",
								new Object[] {
										(messageFlag & 0x1000L) > 0 ? 1 : 0,
										messageFlag & 0xf00L,
										messageFlag & 0xffL,
										index, targetId });
			} catch (Exception e) {
				LogUtil.debug("updateSpecificMessageFlags",
						"updateSpecificMessageFlags error", e);
				e.printStackTrace();
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Replaces custom_flags on a single message found by its index and target. Returns false only
	 * when the index resolves to no table or the UPDATE throws.
	 */
	public boolean updateSpecificMessageCustomFlags(int bizType,
			long targetId, int index, long customFlags, long ownerUid) {
		boolean result = true;
		String tableName = getMessageTableName(bizType, index, ownerUid);
		if (tableName != null) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.execSQL("UPDATE " + tableName
						+ " SET custom_flags=? WHERE msg_index =? AND target_id =?",
						new Object[] { customFlags, index, targetId });
			} catch (Exception e) {
				LogUtil.debug("updateSpecificMessageCustomFlags",
						"updateSpecificMessageCustomFlags error", e);
				e.printStackTrace();
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Updates owner, state and content type for a batch of messages in one transaction. Messages
	 * whose index maps to no table are dropped without notice; if none remain, false is returned
	 * and the database is not touched.
	 */
	public boolean updateMessageListFlags(List<MessageInfo> messages, long ownerUid) {
		List<Pair<String, MessageInfo>> messagePairs = new ArrayList<Pair<String, MessageInfo>>();
		Boolean result = false;
		for (MessageInfo message : messages) {
			String tableName = getMessageTableName(message.getBizType(),
					message.getIndex(), ownerUid);
			if (tableName != null) {
				messagePairs.add(new Pair<String, MessageInfo>(tableName,
						message));
			}
		}

		if (messagePairs.size() > 0) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			if (db != null) {
				// endTransaction in the finally block commits only when setTransactionSuccessful
				// was reached, so any exception rolls back every update in the batch.
				db.beginTransaction();

				try {
					for (Pair<String, MessageInfo> pair : messagePairs) {
						db.execSQL(
										"UPDATE "
												+ pair.first
												+ " SET is_owner=?,msg_state=?, content_type=? WHERE msg_index =? AND target_id =?",
										new Object[] {
												pair.second.isOwner() ? 1 : 0,
												pair.second.getMessageState(),
												pair.second.getContentType(),
												pair.second.getIndex(),
												pair.second.getTargetId() });
					}
					db.setTransactionSuccessful();
					result = true;
				} catch (Exception e) {
					LogUtil.debug("updateMessageListFlags",
							"updateMessageListFlags error", e);
					e.printStackTrace();
					result = false;
				} finally {
					db.endTransaction();
				}

			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Marks deleted every row for targetId across all tables of this type and owner. No
	 * transaction wraps the loop, so a failing table returns false and leaves the earlier tables
	 * already changed. An owner with no tables gets true.
	 */
	public boolean deleteMessageInfoList(int bizType, long targetId,
			long ownerUid) {
		boolean result = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		loadMessageTableNames(bizType, ownerUid);
		for (int index = 0; index < tableNames.size(); index++) {
			String tableName = tableNames.get(index);
			try {
				db.execSQL("UPDATE " + tableName
						+ " SET status=? WHERE target_id=?", new Object[] {
						statusDeleted, targetId });
			} catch (Exception e) {
				LogUtil.debug("deleteMessageInfoList",
						"deleteMessageInfoList error", e);
				e.printStackTrace();
				return result;
			}
		}

		result = true;
		return result;
	}

	/**
	 * Marks one message deleted; the row stays and keeps its index, so indexes after it remain
	 * valid.
	 */
	public boolean deleteMessageInfo(int bizType, int index, long targetId,
			long ownerUid) {
		boolean result = true;
		String tableName = getMessageTableName(bizType, index, ownerUid);

		if (tableName != null) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.execSQL("UPDATE " + tableName
						+ " SET status=? WHERE msg_index=? AND target_id =?",
						new Object[] { statusDeleted, index, targetId });
			} catch (Exception e) {
				LogUtil.debug("deleteMessageInfo",
						"deleteMessageInfo error", e);
				e.printStackTrace();
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Pages backward through a conversation. It returns up to limit active messages whose
	 * msg_index is at or below index, or with no upper bound when index is -1, ordered oldest
	 * first. Returns null when no tables exist for the type and owner, or on any error. Returns an
	 * empty list when tables exist but no rows match.
	 */
	public List<MessageInfo> queryMessageInfoList(int bizType, long ownerUid,
												  long senderId, int index, int limit) {
		List<MessageInfo> messages = null;
		Cursor cursor = null;
		int queriedCount = 0;
		String decedContent;

		loadMessageTableNames(bizType, ownerUid);
		if (tableNames != null && tableNames.size() != 0) {
			messages = new ArrayList<MessageInfo>();
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// Tables are walked from last to first and each is read in descending msg_index, while
			// every row is inserted at position 0, so the final list is ascending. Because indexes
			// grow with table position, the bound cuts only the table that holds it. For example,
			// index 30010 with limit 20 reads up to 11 rows, 30000 to 30010, from table 1, then
			// fills the rest from table 0's highest indexes.
			for (int tableIndex = tableNames.size() - 1; tableIndex >= 0
					&& queriedCount < limit; tableIndex--) {
				String tableName = tableNames.get(tableIndex);
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				try {
					if (index != -1) {
						cursor = db
								.rawQuery(
										"SELECT msg_index, uid, is_owner,msg_state, content_type,timestamp, target_id, nickname, title, content,custom_flags FROM "
												+ tableName
												+ " WHERE target_id =? AND msg_index <=? AND status=? ORDER BY msg_index DESC",
										new String[] { String.valueOf(senderId),
												String.valueOf(index),
												String.valueOf(statusActive) });
					} else {
						cursor = db
								.rawQuery(
										"SELECT msg_index, uid, is_owner,msg_state, content_type, timestamp, target_id, nickname, title, content,custom_flags FROM "
												+ tableName
												+ " WHERE target_id =? AND status=? ORDER BY msg_index DESC",
										new String[] { String.valueOf(senderId),
												String.valueOf(statusActive) });

					}

					if (cursor.moveToFirst()) {

						while (!cursor.isAfterLast() && queriedCount < limit) {
							MessageInfo message = new MessageInfo();
							message.setIndex(cursor.getInt(0));
							message.setUid(cursor.getLong(1));
							if (cursor.getInt(2) > 0) {
								message.setOwner(true);
							} else {
								message.setOwner(false);
							}
							message.setMessageState(cursor.getInt(3));
							message.setContentType(cursor.getInt(4));
							message.setTimestamp(cursor.getLong(5));
							message.setTargetId(cursor.getLong(6));
							message.setBizType(bizType);
							message.setNickname(cursor.getString(7));
							message.setTitle(cursor.getString(8));
							// The decryption key is the row's own target id, the same key
							// addSpecificMessageInfo used.
							if (SdkConfig.debugMode) {
								decedContent = DesUtil.decrypt(
										cursor.getString(9),
										Long.toBinaryString(message
												.getTargetId()));
							} else {
								decedContent = cursor.getString(9);
							}
							message.setContent(decedContent);
							message.setCustomFlags(cursor.getInt(10));
							messages.add(0, message);
							cursor.moveToNext();

							queriedCount++;
						}

					}
				} catch (Exception e) {
					LogUtil.debug("queryMessageInfoList",
							"queryMessageInfoList error", e);
					e.printStackTrace();
					// Rows gathered from newer tables are discarded, and the caller gets null
					// rather than a partial page.
					return null;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}

		return messages;
	}

	/**
	 * Pages exactly as queryMessageInfoList does, but counts only messages of contentType toward
	 * limit, so older tables are read until limit matching rows are found or the tables run out.
	 */
	public List<MessageInfo> queryMessageInfoListByContentType(int bizType, long ownerUid, long senderId, int contentType, int index, int limit) {
		List<MessageInfo> messages = null;
		Cursor cursor = null;
		int queriedCount = 0;
		String decedContent;

		loadMessageTableNames(bizType, ownerUid);
		if (tableNames != null && tableNames.size() != 0) {
			messages = new ArrayList<MessageInfo>();
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			for (int tableIndex = tableNames.size() - 1; tableIndex >= 0
					&& queriedCount < limit; tableIndex--) {
				String tableName = tableNames.get(tableIndex);
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				try {
					if (index != -1) {
						cursor = db
								.rawQuery(
										"SELECT msg_index, uid, is_owner,msg_state, content_type,timestamp, target_id, nickname, title, content, custom_flags FROM "
												+ tableName
												+ " WHERE target_id =? AND content_type=? AND msg_index <=? AND status=? ORDER BY msg_index DESC",
										new String[] { String.valueOf(senderId), String.valueOf(contentType),
												String.valueOf(index),  String.valueOf(statusActive) });
					} else {
						cursor = db
								.rawQuery(
										"SELECT msg_index, uid, is_owner,msg_state, content_type, timestamp, target_id, nickname, title, content,custom_flags FROM "
												+ tableName
												+ " WHERE target_id =? AND content_type=? AND status=? ORDER BY msg_index DESC",
										new String[] { String.valueOf(senderId), String.valueOf(contentType),String.valueOf(statusActive) });
					}

					if (cursor.moveToFirst()) {
						while (!cursor.isAfterLast() && queriedCount < limit) {
							MessageInfo message = new MessageInfo();
							message.setIndex(cursor.getInt(0));
							message.setUid(cursor.getLong(1));
							if (cursor.getInt(2) > 0) {
								message.setOwner(true);
							} else {
								message.setOwner(false);
							}
							message.setMessageState(cursor.getInt(3));
							message.setContentType(cursor.getInt(4));
							message.setTimestamp(cursor.getLong(5));
							message.setTargetId(cursor.getLong(6));
							message.setBizType(bizType);
							message.setNickname(cursor.getString(7));
							message.setTitle(cursor.getString(8));
							if (SdkConfig.debugMode) {
								decedContent = DesUtil.decrypt(
										cursor.getString(9),
										Long.toBinaryString(message
												.getTargetId()));
							} else {
								decedContent = cursor.getString(9);
							}
							message.setContent(decedContent);
							message.setCustomFlags(cursor.getInt(10));
							messages.add(0, message);
							cursor.moveToNext();

							queriedCount++;
						}

					}
				} catch (Exception e) {
					LogUtil.debug("queryMessageInfoListByContentType",
							"queryMessageInfoListByContentType error", e);
					e.printStackTrace();
					return null;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}

		return messages;
	}

	/**
	 * Returns the newest unbroken run of active messages in state 1024 for a sender, scanning
	 * tables newest first and returning the run oldest first. Content types in excludeContentTypes
	 * neither join the run nor end it; a null array excludes nothing. Returns null on error or
	 * when the owner has no tables.
	 */
	public List<MessageInfo> queryLatestUnreadMessageInfoList(int bizType,
															  long ownerUid, int[] excludeContentTypes, long senderId) {
		List<MessageInfo> messages = null;
		Cursor cursor = null;
		String decedContent;

		loadMessageTableNames(bizType, ownerUid);
		if (tableNames != null && tableNames.size() != 0) {
			messages = new ArrayList<MessageInfo>();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Boolean latestMessageIsIndividual = false;
			for (int tableIndex = tableNames.size() - 1; tableIndex >= 0
					&& !latestMessageIsIndividual; tableIndex--) {
				String tableName = tableNames.get(tableIndex);
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				try {
					cursor = db
							.rawQuery(
									"SELECT msg_index, uid, is_owner,msg_state, content_type, timestamp, target_id, nickname, title, content,custom_flags FROM "
											+ tableName
											+ " WHERE target_id =? AND status=? ORDER BY msg_index DESC",
									new String[] { String.valueOf(senderId),
											String.valueOf(statusActive) });

					if (cursor.moveToFirst()) {

						while (!cursor.isAfterLast()) {
							Boolean excluded = false;
							// Column 4 is content_type. An excluded row is passed over before its
							// state is checked, so even a non-1024 excluded row does not end the
							// run.
							if (excludeContentTypes != null) {
								for (int index : excludeContentTypes) {
									if (cursor.getInt(4) == index) {
										excluded = true;
										break;
									}
								}
							}

							if (excluded) {
								cursor.moveToNext();
							} else {
								// Stop at the first message whose state is not 1024
								if (cursor.getInt(3) == 1024) {
									MessageInfo message = new MessageInfo();
									message.setIndex(cursor.getInt(0));
									message.setUid(cursor.getLong(1));
									if (cursor.getInt(2) > 0) {
										message.setOwner(true);
									} else {
										message.setOwner(false);
									}
									message.setMessageState(cursor.getInt(3));
									message.setContentType(cursor.getInt(4));
									message.setTimestamp(cursor.getLong(5));
									message.setTargetId(cursor.getLong(6));
									message.setBizType(bizType);
									message.setNickname(cursor.getString(7));
									message.setTitle(cursor.getString(8));
									if (SdkConfig.debugMode) {
										decedContent = DesUtil
												.decrypt(
														cursor.getString(9),
														Long.toBinaryString(message
																.getTargetId()));
									} else {
										decedContent = cursor.getString(9);
									}
									message.setContent(decedContent);
									message.setCustomFlags(cursor.getInt(10));
									messages.add(0, message);
									cursor.moveToNext();
								} else {
									// The flag also ends the outer loop, so older tables are not
									// scanned once the run is broken.
									latestMessageIsIndividual = true;
									break;
								}
							}

						}
					}
				} catch (Exception e) {
					LogUtil.debug("queryLatestUnreadMessageInfoList",
							"queryLatestUnreadMessageInfoList error", e);
					e.printStackTrace();
					return null;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return messages;
	}

	/**
	 * Creates the registry that maps each bizType and login uid to its message tables. Every table
	 * lookup reads this registry, so it must exist before any message is stored.
	 */
	public void createMessageIndexTable() {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL("CREATE TABLE IF NOT EXISTS all_message_table_idx"
					+ "(table_index integer primary key autoincrement,"
					+ "biz_type int, " + "login_uid long, "
					+ "table_name string)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cached list position of the table to write into, creating a new table when the
	 * list is empty or its last table holds maxRowsPerTable rows. New names come from the
	 * registry's total row count across all types and owners; for example, 4 registered rows gives
	 * all_message_table_4.
	 */
	private int selectWritableTableIndex(int bizType, long ownerUid) {
		int result = -1;

		loadMessageTableNames(bizType, ownerUid);
		if (tableNames == null) {
			result = -1;
		} else {
			int tableCount = queryMessageTableCount("all_message_table_idx");

			// The registry row is added before the table is created. addMessageIndexTableItem also
			// appends the name to tableNames, so size-1 below already points at a newly added
			// table.
			if (tableNames.size() == 0) {
				addMessageIndexTableItem(bizType, ownerUid,
						"all_message_table_" + tableCount);
				createMessageTable("all_message_table_" + tableCount);
				result = 0;
			} else {
				int count = queryMessageTableCount(tableNames
						.get(tableNames.size() - 1));
				// A last table with 30000 rows triggers a new table, and the result becomes that
				// new table's position; at 29999 rows the existing table is returned.
				if (count >= maxRowsPerTable) {
					addMessageIndexTableItem(bizType, ownerUid,
							"all_message_table_" + tableCount);
					createMessageTable("all_message_table_" + tableCount);
				}
				result = tableNames.size() - 1;
			}
		}

		return result;
	}

	/**
	 * Columns use SQLite type names. The composite primary key (msg_index, target_id) makes a
	 * second insert with the same index and target fail, which addSpecificMessageInfo reports as
	 * false.
	 */
	private String createMessageTable(String tableName) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ tableName
					+ "(msg_index int, "
					+ "target_id long, "
					+ "uid long, "
					+ "is_owner int, "
					+ "msg_state int, "
					+ "content_type int, "
					+ "timestamp long, "
					+ "nickname text, "
					+ "title text, "
					+ "content text, "
					+ "status int, "
					+ "custom_flags int,"
					+ " primary key (msg_index, target_id))");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The reload first makes the cache belong to this type and owner, so the name is appended to
	 * the correct list. The name is appended only after the registry insert succeeds, which keeps
	 * the cache in step with the registry.
	 */
	private boolean addMessageIndexTableItem(int businessType, long ownerUid,
			String tableName) {
		boolean result = true;
		Cursor cursor = null;

		loadMessageTableNames(businessType, ownerUid);
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL(
							"INSERT INTO all_message_table_idx (biz_type, login_uid, table_name) VALUES (?, ?, ?)",
							new Object[] { businessType, ownerUid, tableName });
			tableNames.add(tableName);
		} catch (Exception e) {
			LogUtil.debug("addMessageIndexTableItem",
					"addMessageIndexTableItem error", e);
			e.printStackTrace();
			result = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Returns the row count of tableName, or 0 when the query fails or returns no row. The name is
	 * concatenated into the SQL because SQLite cannot bind table names as parameters.
	 */
	private int queryMessageTableCount(String tableName) {
		int result = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery("SELECT count(*) FROM " + tableName, null);

			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.debug("queryMessageListTableCount",
					"queryMessageListTableCount error", e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private void loadMessageTableNames(int bizType, long ownerUid) {
		// The cache is reused only while both key values match and the list is non-empty, so an
		// owner with no tables triggers a registry query on every call.
		if (cachedBizType != bizType || cachedLoginUid != ownerUid || tableNames.size() == 0) {
			cachedBizType = bizType;
			cachedLoginUid = ownerUid;
			tableNames.clear();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db
						.rawQuery(
								"SELECT table_name FROM all_message_table_idx WHERE login_uid =? AND biz_type =?",
								new String[] { String.valueOf(ownerUid),
										String.valueOf(bizType) });
				if (cursor.moveToFirst()) {

					while (!cursor.isAfterLast()) {
						String tableName = cursor.getString(0);
						tableNames.add(tableName);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				// The key has already been updated and the list cleared, so after an error the
				// empty list forces a fresh load on the next call.
				LogUtil.debug("queryMessageIndexTableNameList",
						"queryMessageIndexTableNameList error", e);
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Maps a message index to its table by integer division; 60150 / 30000 = 2 selects the third
	 * cached name. Java division truncates toward zero, so -1 maps to position 0. Only indexes of
	 * -30000 or below, or positions past the list's end, give null.
	 */
	private String getMessageTableName(int bizType, int dbIndex, long ownerUid) {
		loadMessageTableNames(bizType, ownerUid);
		int tableIndex = dbIndex / maxRowsPerTable;
		if (tableIndex >= 0 && tableIndex < tableNames.size()) {
			return tableNames.get(tableIndex);
		}
		return null;
	}

	/**
	 * Reads one conversation row by receiver, type and sender, with content decrypted under
	 * receiverId. Returns null when no row matches or on error.
	 */
	public ConversationInfo queryConversation(int bizType, long senderId,
			long receiverId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT sender_name, content, icon_url, last_update_time, unread_count, flags,  msg_index, msg_flag, msg_title, msg_uid FROM recent_received_msg WHERE receiver_id=? AND msg_category=? AND sender_id=?",
							new String[] { String.valueOf(receiverId),String.valueOf(bizType),  String.valueOf(senderId) });

			if (cursor.moveToFirst() && !cursor.isAfterLast()) {
				ConversationInfo sub = new ConversationInfo();
				sub.setBizType(bizType);
				sub.setTargetId(senderId);
				sub.setMessageNickname(cursor.getString(0));
				sub.setMessageContent(decryptContentIfNeeded(
						SdkConfig.debugMode, cursor.getString(1),
						receiverId));
				sub.setIconUrl(cursor.getString(2));
				sub.setTimestamp(cursor.getLong(3));
				sub.setUnreadCount(cursor.getInt(4));
				sub.setFlags(cursor.getInt(5));
				sub.setMessageIndex(cursor.getInt(6));
				sub.setMessageFlag(cursor.getLong(7));
				sub.setMessageTitle(cursor.getString(8));
				sub.setMessageUid(cursor.getInt(9));
				return sub;
			}
		} catch (Exception e) {
			LogUtil.debug("ChatDAO", "queryConversationList error", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Returns input unchanged unless debugMode is true. In that case DesUtil.encrypt is called
	 * with the binary-digit string of code as its key; code 12 gives "1100".
	 */
	private String encryptContentIfNeeded(boolean debugMode, String input,
			long code) throws InvalidKeyException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return debugMode == true ? DesUtil.encrypt(input,
				Long.toBinaryString(code)) : input;
	}

	/**
	 * Reverses encryptContentIfNeeded; the same debugMode and code must be passed as when the
	 * value was stored, or the input is returned as it was read.
	 */
	private String decryptContentIfNeeded(boolean debugMode, String input,
			long code) throws InvalidKeyException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return debugMode == true ? DesUtil.decrypt(input,
				Long.toBinaryString(code)) : input;
	}
}
