/*
 * Concrete database that Room opens through a RoomOpenHelper. Its delegate builds the full current
 * schema on a fresh install and drops the tables when the database is recreated destructively. On
 * every open it stores the connection and starts change tracking. After migrations it checks each
 * table's live columns and indexes against the expected shape and throws on any mismatch. The same
 * four table names (conversations, chat_messages, user_info, message_status) appear in table
 * creation, dropping, validation, the invalidation tracker and clearAllTables, so adding a table
 * means updating each place. getImDao lazily creates one ChatDaoImpl that all callers share.
 */
package tech.fenmeria.newimcomponent.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import chat.dao.ChatDao;
import chat.dao.ChatDaoImpl;
import trace.TraceLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class ImDatabase_Impl extends ImDatabase {
    /**
     * Volatile so that a thread taking the lock-free path in getImDao sees a fully constructed DAO
     * published by another thread.
     */
    public volatile ChatDao imDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback =
                new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase _db) {
                        TraceLog.leave("");
                        TraceLog.leave("");
                        // The unique index created next allows only one conversation row per
                        // (hostUid, targetId, conversationType) triple.
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `conversations` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hostUid` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `conversationType` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, `versionId` INTEGER NOT NULL, `topSign` INTEGER NOT NULL, `undisturbedSign` INTEGER NOT NULL, `originDataString` TEXT, `isLastMsgLocal` INTEGER NOT NULL, `draft` TEXT)");
                        _db.execSQL(
                                "CREATE UNIQUE INDEX `index_conversations_hostUid_targetId_conversationType` ON `conversations` (`hostUid`, `targetId`, `conversationType`)");
                        _db.execSQL(
                                "CREATE  INDEX `index_conversations_versionId` ON `conversations` (`versionId`)");
                        _db.execSQL(
                                "CREATE  INDEX `index_conversations_unreadCount` ON `conversations` (`unreadCount`)");
                        // Uniqueness here is on the (messageId, sequenceId) pair, not on messageId
                        // alone. Two rows with messageId 7 and sequenceIds 1 and 2 are allowed,
                        // but a second (7, 1) row is not.
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `chat_messages` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hostUid` INTEGER NOT NULL, `messageId` INTEGER NOT NULL, `conversationType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `sequenceId` INTEGER NOT NULL, `versionId` INTEGER NOT NULL, `originDataString` TEXT, `isLocal` INTEGER NOT NULL)");
                        _db.execSQL(
                                "CREATE  INDEX `index_chat_messages_hostUid_targetId_conversationType` ON `chat_messages` (`hostUid`, `targetId`, `conversationType`)");
                        _db.execSQL(
                                "CREATE UNIQUE INDEX `index_chat_messages_messageId_sequenceId` ON `chat_messages` (`messageId`, `sequenceId`)");
                        _db.execSQL(
                                "CREATE  INDEX `index_chat_messages_sequenceId` ON `chat_messages` (`sequenceId`)");
                        _db.execSQL(
                                "CREATE  INDEX `index_chat_messages_versionId` ON `chat_messages` (`versionId`)");
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `user_info` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `nick` TEXT, `portrait` TEXT, `originDataString` TEXT)");
                        _db.execSQL(
                                "CREATE UNIQUE INDEX `index_user_info_uid` ON `user_info` (`uid`)");
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `message_status` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hostUid` INTEGER NOT NULL, `messageId` INTEGER NOT NULL, `conversationType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `recallStatus` INTEGER NOT NULL, `versionId` INTEGER NOT NULL)");
                        _db.execSQL(
                                "CREATE UNIQUE INDEX `index_message_status_messageId` ON `message_status` (`messageId`)");
                        _db.execSQL(
                                "CREATE  INDEX `index_message_status_versionId` ON `message_status` (`versionId`)");
                        // Room keeps a single bookkeeping row at id 42 holding the schema identity
                        // hash. INSERT OR REPLACE overwrites it instead of adding a duplicate, and
                        // RoomOpenHelper reads it on later opens.
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        _db.execSQL(
                                "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2579c28e0d83e527e2ad93a0de0bc570\")");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase _db) {
                        TraceLog.leave("");
                        _db.execSQL("DROP TABLE IF EXISTS `conversations`");
                        _db.execSQL("DROP TABLE IF EXISTS `chat_messages`");
                        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
                        _db.execSQL("DROP TABLE IF EXISTS `message_status`");
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase _db) {
                        TraceLog.enter("");
                        if (mCallbacks != null) {
                            TraceLog.leave("");
                            TraceLog.step("");
                            for (int _i = 0, _size =
                                 mCallbacks.size(); _i < _size; _i++) {
                                mCallbacks.get(
                                                _i).onCreate(
                                        _db);
                            }
                        }
                        TraceLog.enter("");
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase _db) {
                        TraceLog.leave("");
                        mDatabase = _db;
                        TraceLog.leave("");
                        internalInitInvalidationTracker(_db);
                        TraceLog.mark("");
                        if (mCallbacks != null) {
                            TraceLog.leave("");
                            for (int _i = 0, _size =
                                 mCallbacks.size(); _i < _size; _i++) {
                                mCallbacks.get(
                                                _i).onOpen(
                                        _db);
                            }
                        }
                        TraceLog.enter("");
                    }

                    @Override
                    public void validateMigration(SupportSQLiteDatabase _db) {
                        // The map is sized to the twelve expected columns. The keys are column
                        // names, so TableInfo compares by name, not by position.
                        final HashMap<String, TableInfo.Column> _columnsConversations =
                                new HashMap<String, TableInfo.Column>(12);
                        _columnsConversations.put("autoId",
                                new TableInfo.Column("autoId", "INTEGER", true, 1));
                        _columnsConversations.put("hostUid",
                                new TableInfo.Column("hostUid", "INTEGER", true, 0));
                        _columnsConversations.put("targetId",
                                new TableInfo.Column("targetId", "INTEGER", true, 0));
                        _columnsConversations.put("conversationType",
                                new TableInfo.Column("conversationType", "INTEGER", true, 0));
                        _columnsConversations.put("updateTime",
                                new TableInfo.Column("updateTime", "INTEGER", true, 0));
                        _columnsConversations.put("unreadCount",
                                new TableInfo.Column("unreadCount", "INTEGER", true, 0));
                        _columnsConversations.put("versionId",
                                new TableInfo.Column("versionId", "INTEGER", true, 0));
                        _columnsConversations.put("topSign",
                                new TableInfo.Column("topSign", "INTEGER", true, 0));
                        _columnsConversations.put("undisturbedSign",
                                new TableInfo.Column("undisturbedSign", "INTEGER", true, 0));
                        _columnsConversations.put("originDataString",
                                new TableInfo.Column("originDataString", "TEXT", false, 0));
                        _columnsConversations.put("isLastMsgLocal",
                                new TableInfo.Column("isLastMsgLocal", "INTEGER", true, 0));
                        _columnsConversations.put("draft",
                                new TableInfo.Column("draft", "TEXT", false, 0));
                        // An empty set means the live table must have no foreign keys at all to
                        // pass the check.
                        final HashSet<TableInfo.ForeignKey> _foreignKeysConversations = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesConversations = new HashSet<TableInfo.Index>(3);
                        _indicesConversations.add(new TableInfo.Index("index_conversations_hostUid_targetId_conversationType", true, Arrays.asList("hostUid", "targetId", "conversationType")));
                        _indicesConversations.add(new TableInfo.Index("index_conversations_versionId", false, Arrays.asList("versionId")));
                        _indicesConversations.add(new TableInfo.Index("index_conversations_unreadCount", false, Arrays.asList("unreadCount")));
                        final TableInfo _infoConversations = new TableInfo("conversations", _columnsConversations, _foreignKeysConversations, _indicesConversations);
                        // When the table is missing, TableInfo.read produces an empty description,
                        // so the equality fails and the message shows the difference.
                        final TableInfo _existingConversations = TableInfo.read(_db, "conversations");
                        // An IllegalStateException here aborts the open, so an incomplete
                        // migration is never used silently.
                        if (!_infoConversations.equals(_existingConversations)) {
                            throw new IllegalStateException("Migration didn't properly handle conversations(tech.fenmeria.newimcomponent.db.table.ConversationTableEntity).\n"
                                    + " Expected:\n" + _infoConversations + "\n"
                                    + " Found:\n" + _existingConversations);
                        }
                        final HashMap<String, TableInfo.Column> _columnsChatMessages =
                                new HashMap<String, TableInfo.Column>(10);
                        _columnsChatMessages.put("autoId",
                                new TableInfo.Column("autoId", "INTEGER", true, 1));
                        _columnsChatMessages.put("hostUid",
                                new TableInfo.Column("hostUid", "INTEGER", true, 0));
                        _columnsChatMessages.put("messageId",
                                new TableInfo.Column("messageId", "INTEGER", true, 0));
                        _columnsChatMessages.put("conversationType",
                                new TableInfo.Column("conversationType", "INTEGER", true, 0));
                        _columnsChatMessages.put("targetId",
                                new TableInfo.Column("targetId", "INTEGER", true, 0));
                        _columnsChatMessages.put("createTime",
                                new TableInfo.Column("createTime", "INTEGER", true, 0));
                        _columnsChatMessages.put("sequenceId",
                                new TableInfo.Column("sequenceId", "INTEGER", true, 0));
                        _columnsChatMessages.put("versionId",
                                new TableInfo.Column("versionId", "INTEGER", true, 0));
                        _columnsChatMessages.put("originDataString",
                                new TableInfo.Column("originDataString", "TEXT", false, 0));
                        _columnsChatMessages.put("isLocal",
                                new TableInfo.Column("isLocal", "INTEGER", true, 0));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessages = new HashSet<TableInfo.ForeignKey>(0);
                        // The four expected indexes must match by name, uniqueness and ordered
                        // column list. Changing the column order in the pair index would also fail
                        // validation.
                        final HashSet<TableInfo.Index> _indicesChatMessages = new HashSet<TableInfo.Index>(4);
                        _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_hostUid_targetId_conversationType", false, Arrays.asList("hostUid", "targetId", "conversationType")));
                        _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_messageId_sequenceId", true, Arrays.asList("messageId", "sequenceId")));
                        _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_sequenceId", false, Arrays.asList("sequenceId")));
                        _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_versionId", false, Arrays.asList("versionId")));
                        final TableInfo _infoChatMessages = new TableInfo("chat_messages", _columnsChatMessages, _foreignKeysChatMessages, _indicesChatMessages);
                        final TableInfo _existingChatMessages = TableInfo.read(_db, "chat_messages");
                        if (!_infoChatMessages.equals(_existingChatMessages)) {
                            throw new IllegalStateException("Migration didn't properly handle chat_messages(tech.fenmeria.newimcomponent.db.table.ChatMsgTableEntity).\n"
                                    + " Expected:\n" + _infoChatMessages + "\n"
                                    + " Found:\n" + _existingChatMessages);
                        }
                        // nick, portrait and originDataString are expected to be nullable,
                        // matching their declaration without NOT NULL in both createAllTables and
                        // MIGRATION_2_3.
                        final HashMap<String, TableInfo.Column> _columnsUserInfo =
                                new HashMap<String, TableInfo.Column>(5);
                        _columnsUserInfo.put("autoId",
                                new TableInfo.Column("autoId", "INTEGER", true, 1));
                        _columnsUserInfo.put("uid",
                                new TableInfo.Column("uid", "INTEGER", true, 0));
                        _columnsUserInfo.put("nick", new TableInfo.Column("nick", "TEXT", false, 0));
                        _columnsUserInfo.put("portrait",
                                new TableInfo.Column("portrait", "TEXT", false, 0));
                        _columnsUserInfo.put("originDataString",
                                new TableInfo.Column("originDataString", "TEXT", false, 0));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(1);
                        _indicesUserInfo.add(new TableInfo.Index("index_user_info_uid", true, Arrays.asList("uid")));
                        final TableInfo _infoUserInfo = new TableInfo("user_info", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
                        final TableInfo _existingUserInfo = TableInfo.read(_db, "user_info");
                        if (!_infoUserInfo.equals(_existingUserInfo)) {
                            throw new IllegalStateException("Migration didn't properly handle user_info(tech.fenmeria.newimcomponent.db.table.UserInfoTableEntity).\n"
                                    + " Expected:\n" + _infoUserInfo + "\n"
                                    + " Found:\n" + _existingUserInfo);
                        }
                        // These eight columns and two indexes must match MIGRATION_4_5 exactly,
                        // including the unique flag on messageId.
                        final HashMap<String, TableInfo.Column> _columnsMessageStatus =
                                new HashMap<String, TableInfo.Column>(8);
                        _columnsMessageStatus.put("autoId",
                                new TableInfo.Column("autoId", "INTEGER", true, 1));
                        _columnsMessageStatus.put("hostUid",
                                new TableInfo.Column("hostUid", "INTEGER", true, 0));
                        _columnsMessageStatus.put("messageId",
                                new TableInfo.Column("messageId", "INTEGER", true, 0));
                        _columnsMessageStatus.put("conversationType",
                                new TableInfo.Column("conversationType", "INTEGER", true, 0));
                        _columnsMessageStatus.put("targetId",
                                new TableInfo.Column("targetId", "INTEGER", true, 0));
                        _columnsMessageStatus.put("createTime",
                                new TableInfo.Column("createTime", "INTEGER", true, 0));
                        _columnsMessageStatus.put("recallStatus",
                                new TableInfo.Column("recallStatus", "INTEGER", true, 0));
                        _columnsMessageStatus.put("versionId",
                                new TableInfo.Column("versionId", "INTEGER", true, 0));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageStatus = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesMessageStatus = new HashSet<TableInfo.Index>(2);
                        _indicesMessageStatus.add(new TableInfo.Index("index_message_status_messageId", true, Arrays.asList("messageId")));
                        _indicesMessageStatus.add(new TableInfo.Index("index_message_status_versionId", false, Arrays.asList("versionId")));
                        final TableInfo _infoMessageStatus = new TableInfo("message_status", _columnsMessageStatus, _foreignKeysMessageStatus, _indicesMessageStatus);
                        final TableInfo _existingMessageStatus = TableInfo.read(_db, "message_status");
                        if (!_infoMessageStatus.equals(_existingMessageStatus)) {
                            throw new IllegalStateException("Migration didn't properly handle message_status(tech.fenmeria.newimcomponent.db.table.MsgStatusTableEntity).\n"
                                    + " Expected:\n" + _infoMessageStatus + "\n"
                                    + " Found:\n" + _existingMessageStatus);
                        }
                    }
                }, "", "");
        // The database file name and the context come from the configuration passed in by the Room
        // builder. The callback is the RoomOpenHelper built above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory in the configuration chooses the SQLite implementation; this class only
        // supplies the configuration.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Only changes to these four tables notify observers, so a new table must be added here
        // for its queries to refresh.
        return new InvalidationTracker(this, "conversations", "chat_messages", "user_info", "message_status");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes run in one transaction, so either all tables are cleared or, if any
            // delete throws, none are.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `conversations`");
            _db.execSQL("DELETE FROM `chat_messages`");
            _db.execSQL("DELETE FROM `user_info`");
            _db.execSQL("DELETE FROM `message_status`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even on failure, so the transaction is always closed, and
            // without setTransactionSuccessful it rolls back.
            super.endTransaction();
            // A full WAL checkpoint writes the logged changes into the main file before VACUUM.
            // The returned cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when a caller's outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ChatDao getImDao() {
        if (imDao != null) {
            return imDao;
        } else {
            synchronized(this) {
                if(imDao == null) {
                    imDao = new ChatDaoImpl(this);
                }
                return imDao;
            }
        }
    }
}
