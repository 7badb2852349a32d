/*
 * Stores and reads chat messages, conversations, user profiles and message status rows in a Room
 * database. The constructor builds the insert adapters, one conversation update adapter and the
 * shared delete statements once, all against the same RoomDatabase. The public write methods then
 * reuse these objects inside explicit transactions. Read methods build a pooled RoomSQLiteQuery,
 * bind arguments by position, copy cursor rows into entity objects column by column, and close the
 * cursor and release the query in finally. Several writes wrap the superclass's own logic in a
 * transaction, so its multi-step work commits or rolls back as one unit.
 */
package chat.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.ChatMessage;
import entity.Conversation;
import entity.MessageStatus;
import entity.UserInfo;

import trace.TraceLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-backed implementation of {@link ChatDao} for chat messages, conversations,
 * user info and message status rows.
 */
public final class ChatDaoImpl extends ChatDao {
  /**
   * The database that every adapter, shared statement and query in this class runs against. Each
   * write method begins and ends its transaction on this object, and each read method passes its
   * query to this object's query method.
   */
  public final RoomDatabase __db;

  /**
   * Each adapter returns one fixed SQL string from createQuery(). Its bindValues fills the
   * placeholders by 1-based position, so the column order in that string and the bind order must
   * change together.
   */
  public final EntityInsertionAdapter<ChatMessage> __insertionAdapterOfChatMessage;

  /**
   * In this class, only insertConversation and insertConversations use this adapter. Its SQL and
   * bind order are defined where the constructor assigns it.
   */
  public final EntityInsertionAdapter<Conversation> __insertionAdapterOfConversation;

  /**
   * In this class, only insertUserInfo and insertUserInfos use this adapter. It fills five
   * positions, and three of them can be SQL NULL.
   */
  public final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  /**
   * In this class, only insertMessageStatuses uses this adapter. It binds eight integer values and
   * no strings.
   */
  public final EntityInsertionAdapter<MessageStatus> __insertionAdapterOfMessageStatus;

  /**
   * In this class, only updateConversation and updateConversations use this adapter. It reuses the
   * conversation insert's order for positions 1 to 12 and adds a 13th position for the WHERE key.
   */
  public final EntityDeletionOrUpdateAdapter<Conversation> __updateAdapterOfConversation;

  /**
   * In this class, only deleteMessagesBySequence uses this statement. It takes four parameters:
   * host, target, type and sequence.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteMessagesBySequence;

  /**
   * In this class, only deleteMessagesByConversation uses this statement. It takes the host,
   * target and type of one conversation.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteMessagesByConversation;

  /**
   * In this class, only deleteMessagesByIds uses this statement. It takes a messageId and a
   * sequenceId, with no host or conversation filter.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteMessageById;

  /**
   * In this class, only deleteConversation uses this statement. It takes the same host, target and
   * type triple as the message delete.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteConversation;

  /**
   * In this class, only deleteMessagesByHost uses this statement. Its single parameter is the host
   * uid.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteMessagesByHost;

  /**
   * In this class, only deleteConversationsByHost uses this statement. Its single parameter is the
   * host uid.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteConversationsByHost;

  /**
   * In this class, only clearUserInfo uses this statement. It has no parameters.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteUserInfo;

  /**
   * In this class, only deleteMessageStatusesByHost uses this statement. Its single parameter is
   * the host uid.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteMessageStatusByHost;

  /**
   * The constructor runs no SQL. It stores the database and creates anonymous subclasses that
   * supply statement text and binding code, which the methods below use later. Every field is
   * final and set exactly once here, so all of them are ready before any public method can run.
   */
  public ChatDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // This adapter writes ChatMessage rows into chat_messages. insertMessage and insertMessages
    // call it.
    this.__insertionAdapterOfChatMessage = new EntityInsertionAdapter<ChatMessage>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        TraceLog.trace("twdruc2_1749457748475");
        TraceLog.track("cyueqd3_1749457748475");
        // nullif(?, 0) turns a bound autoId of 0 into NULL, and any other value is written
        // unchanged. Where autoId is an INTEGER PRIMARY KEY, a NULL makes SQLite choose the key.
        // OR REPLACE deletes any existing row that clashes on a unique or primary key and inserts
        // this one in its place. For example, writing a message with autoId 7 replaces the whole
        // stored row 7; the two rows are not merged.
        return "INSERT OR REPLACE INTO `chat_messages`(`autoId`,`hostUid`,`messageId`,`conversationType`,`targetId`,`createTime`,`sequenceId`,`versionId`,`originDataString`,`isLocal`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      // Room calls bind once for each entity before running the statement. It delegates to
      // bindValues, so the position mapping lives in one place.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ChatMessage entity) {
        TraceLog.track("adpnid3_1749457748475");
        TraceLog.note("iplteb1_1749457748475");
        bindValues(statement, entity);
      }
      // Positions 1 to 10 follow the column list in createQuery() exactly. Reordering either side
      // without the other writes values into the wrong columns.
      public void bindValues(@NonNull SupportSQLiteStatement statement,
          @NonNull ChatMessage entity){
        // Position 1 is the nullif placeholder. An entity whose autoId is 0 therefore gets a fresh
        // key, not key 0.
        statement.bindLong(1, entity.autoId);
        statement.bindLong(2, entity.hostUid);
        statement.bindLong(3, entity.messageId);
        statement.bindLong(4, entity.conversationType);
        statement.bindLong(5, entity.targetId);
        statement.bindLong(6, entity.createTime);
        statement.bindLong(7, entity.sequenceId);
        statement.bindLong(8, entity.versionId);
        // originDataString is the only String in this bind list. A null is stored as SQL NULL, not
        // as an empty string.
        if (entity.originDataString == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.originDataString);
        }
        // The boolean is stored as 1 or 0. Every read method in this class turns any non-zero
        // value back into true, so writes and reads must keep this encoding.
        final int _tmp = entity.isLocal ? 1 : 0;
        statement.bindLong(10, _tmp);
        TraceLog.note("arozab1_1749457748475");
      }
    };
    // This adapter writes Conversation rows into conversations. insertConversation and
    // insertConversations call it.
    this.__insertionAdapterOfConversation = new EntityInsertionAdapter<Conversation>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        TraceLog.mark("igeaua0_1749457748476");
        // Conversations follow the same nullif and OR REPLACE rules as messages. An autoId of 0
        // becomes NULL, and a key clash replaces the entire stored conversation row, including
        // draft and unreadCount.
        return "INSERT OR REPLACE INTO `conversations`(`autoId`,`hostUid`,`targetId`,`conversationType`,`updateTime`,`unreadCount`,`versionId`,`topSign`,`undisturbedSign`,`originDataString`,`isLastMsgLocal`,`draft`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Conversation entity) {
        bindValues(statement, entity);
        TraceLog.trace("foteac2_1749457748476");
        TraceLog.track("lccigd3_1749457748476");
      }
      // Positions 1 to 12 mirror the column list in createQuery() for conversations. draft and
      // originDataString may be null and are stored as SQL NULL.
      public void bindValues(@NonNull SupportSQLiteStatement statement,
          @NonNull Conversation entity){
        // autoId goes to the nullif placeholder at position 1. The update adapter binds the same
        // field without nullif.
        statement.bindLong(1, entity.autoId);
        statement.bindLong(2, entity.hostUid);
        statement.bindLong(3, entity.targetId);
        statement.bindLong(4, entity.conversationType);
        statement.bindLong(5, entity.updateTime);
        // unreadCount is an int widened to long for binding. The read methods bring it back with
        // getInt.
        statement.bindLong(6, (long)entity.unreadCount);
        statement.bindLong(7, entity.versionId);
        statement.bindLong(8, entity.topSign);
        statement.bindLong(9, entity.undisturbedSign);
        if (entity.originDataString == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.originDataString);
        }
        // isLastMsgLocal uses the same 1/0 encoding as isLocal on messages. The read methods treat
        // non-zero as true.
        final int _tmp = entity.isLastMsgLocal ? 1 : 0;
        statement.bindLong(11, _tmp);
        // draft, like originDataString, may be null and is then stored as SQL NULL at position 12.
        if (entity.draft == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.draft);
        }
        TraceLog.mark("prltua0_1749457748476");
        TraceLog.trace("atniic2_1749457748476");
      }
    };
    // This adapter writes UserInfo rows into user_info. insertUserInfo and insertUserInfos call
    // it.
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        TraceLog.trace("isvloc2_1749457748476");
        TraceLog.mark("ksauma0_1749457748476");
        // nullif maps an autoId of 0 to NULL. A unique-key clash replaces the whole stored row, so
        // a null nick or portrait in the new entity overwrites any value stored before.
        return "INSERT OR REPLACE INTO `user_info`(`autoId`,`uid`,`nick`,`portrait`,`originDataString`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UserInfo entity) {
        TraceLog.note("cytlvb1_1749457748476");
        bindValues(statement, entity);
        TraceLog.note("cytlvb1_1749457748476");
      }
      public void bindValues(@NonNull SupportSQLiteStatement statement,
          @NonNull UserInfo entity){
        TraceLog.track("vvitcd3_1749457748476");
        // Positions 1 to 5 follow the column list in createQuery(). Each of the three strings
        // binds NULL when absent.
        statement.bindLong(1, entity.autoId);
        statement.bindLong(2, entity.uid);
        if (entity.nick == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.nick);
        }
        if (entity.portrait == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.portrait);
        }
        if (entity.originDataString == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.originDataString);
        }
        TraceLog.track("vvitcd3_1749457748476");
      }
    };
    // This adapter writes MessageStatus rows into message_status. insertMessageStatuses is its
    // only caller here.
    this.__insertionAdapterOfMessageStatus = new EntityInsertionAdapter<MessageStatus>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        TraceLog.trace("dmgkyc2_1749457748477");
        TraceLog.track("rrajad3_1749457748477");
        // Eight columns in this order. autoId again goes through nullif, and OR REPLACE replaces
        // any row that clashes on a key.
        return "INSERT OR REPLACE INTO `message_status`(`autoId`,`hostUid`,`messageId`,`conversationType`,`targetId`,`createTime`,`recallStatus`,`versionId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MessageStatus entity) {
        bindValues(statement, entity);
        TraceLog.mark("okarta0_1749457748477");
        TraceLog.mark("rozhba0_1749457748477");
      }
      public void bindValues(@NonNull SupportSQLiteStatement statement,
          @NonNull MessageStatus entity){
        TraceLog.mark("tvycda0_1749457748477");
        // Positions 1 to 8 follow the column list above. recallStatus is an int widened to long at
        // position 7, and every other value is already a long.
        statement.bindLong(1, entity.autoId);
        statement.bindLong(2, entity.hostUid);
        statement.bindLong(3, entity.messageId);
        statement.bindLong(4, entity.conversationType);
        statement.bindLong(5, entity.targetId);
        statement.bindLong(6, entity.createTime);
        statement.bindLong(7, (long)entity.recallStatus);
        statement.bindLong(8, entity.versionId);
      }
    };
    // This adapter is used by updateConversation and updateConversations. It rewrites an existing
    // conversation row found by its autoId.
    this.__updateAdapterOfConversation = new EntityDeletionOrUpdateAdapter<Conversation>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        TraceLog.track("dgrpdd3_1749457748477");
        TraceLog.track("dgrpdd3_1749457748477");
        // The statement sets every column, including autoId itself, and finds the row through the
        // 13th placeholder. OR REPLACE means that if the new values clash with another row's
        // unique key, that other row is deleted so this update can go ahead. If no row has the
        // given autoId, nothing changes and no error is raised.
        return "UPDATE OR REPLACE `conversations` SET `autoId` = ?,`hostUid` = ?,`targetId` = ?,`conversationType` = ?,`updateTime` = ?,`unreadCount` = ?,`versionId` = ?,`topSign` = ?,`undisturbedSign` = ?,`originDataString` = ?,`isLastMsgLocal` = ?,`draft` = ? WHERE `autoId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Conversation entity) {
        bindValues(statement, entity);
        TraceLog.track("objyad3_1749457748477");
      }
      public void bindValues(@NonNull SupportSQLiteStatement statement,
          @NonNull Conversation entity){
        TraceLog.track("yaskbd3_1749457748477");
        TraceLog.trace("trjpqc2_1749457748477");
        // Positions 1 to 12 match the SET list in order. Unlike the insert, autoId is bound as it
        // is, without nullif. Because position 13 receives the same value, the row keeps its key.
        statement.bindLong(1, entity.autoId);
        statement.bindLong(2, entity.hostUid);
        statement.bindLong(3, entity.targetId);
        statement.bindLong(4, entity.conversationType);
        statement.bindLong(5, entity.updateTime);
        statement.bindLong(6, (long)entity.unreadCount);
        statement.bindLong(7, entity.versionId);
        statement.bindLong(8, entity.topSign);
        statement.bindLong(9, entity.undisturbedSign);
        if (entity.originDataString == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.originDataString);
        }
        final int _tmp = entity.isLastMsgLocal ? 1 : 0;
        statement.bindLong(11, _tmp);
        if (entity.draft == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.draft);
        }
        // WHERE `autoId` = ?
        statement.bindLong(13, entity.autoId);
      }
    };
    // In the delete statements below, the placeholders are bound by the method that acquires the
    // statement. The order of ? here must match that method's bindLong calls.
    this.__preparedStmtOfDeleteMessagesBySequence = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        TraceLog.trace("ngdqyc2_1749457748477");
        // messageId = 0 limits the delete to rows stored with messageId 0. A row with the same
        // sequenceId but a non-zero messageId is kept.
        return "DELETE FROM chat_messages WHERE hostUid = ? AND targetId = ? AND conversationType = ? AND sequenceId = ? AND messageId = 0";
      }
    };
    this.__preparedStmtOfDeleteMessagesByConversation = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        TraceLog.track("laptmd3_1749457748477");
        TraceLog.mark("nxsaqa0_1749457748477");
        // This removes every message of one conversation, identified by host, target and type. It
        // does not touch the conversations table.
        return "DELETE FROM chat_messages WHERE hostUid = ? AND targetId = ? AND conversationType = ?";
      }
    };
    this.__preparedStmtOfDeleteMessageById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        TraceLog.track("ausosd3_1749457748478");
        // Only messageId and sequenceId are matched. Rows with that pair are removed for every
        // host and conversation.
        return "DELETE FROM chat_messages WHERE messageId = ? AND sequenceId = ?";
      }
    };
    this.__preparedStmtOfDeleteConversation = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        TraceLog.trace("ddskoc2_1749457748478");
        TraceLog.note("xujrvb1_1749457748478");
        // This removes the conversation row or rows for the triple. Its messages stay in
        // chat_messages unless deleted separately.
        return "DELETE FROM conversations WHERE hostUid = ? AND targetId = ? AND conversationType = ?";
      }
    };
    this.__preparedStmtOfDeleteMessagesByHost = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        TraceLog.trace("afxthc2_1749457748475");
        // This clears every chat_messages row owned by one host, across all conversations.
        return "DELETE FROM chat_messages WHERE hostUid = ?";
      }
    };
    this.__preparedStmtOfDeleteConversationsByHost = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        TraceLog.trace("hogjyc2_1749457748475");
        // This clears every conversations row owned by one host.
        return "DELETE FROM conversations WHERE hostUid = ?";
      }
    };
    this.__preparedStmtOfDeleteUserInfo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        TraceLog.mark("syjpea0_1749457748476");
        TraceLog.track("qauxrd3_1749457748476");
        return "DELETE FROM user_info";
      }
    };
    this.__preparedStmtOfDeleteMessageStatusByHost = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        TraceLog.track("elurtd3_1749457748476");
        // This clears every message_status row owned by one host.
        return "DELETE FROM message_status WHERE hostUid = ? ";
      }
    };
  }

  @Override
  @Nullable
  public MessageStatus getMessageStatusByMessageId(final long messageId) {
    // messageId is the only filter. If several hosts or conversations hold a status row for the
    // same messageId, this returns the one the cursor yields first, and without ORDER BY that
    // choice is not defined.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM message_status WHERE messageId =?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    // The cursor is closed and the query released in finally. This holds even when a column lookup
    // or a getter throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow resolves each column by name once, before any row is read. If the
      // result lacks a column it throws IllegalArgumentException, so no partial entity is
      // returned.
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfHostUid = _cursor.getColumnIndexOrThrow("hostUid");
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
      final int _cursorIndexOfConversationType = _cursor.getColumnIndexOrThrow("conversationType");
      final int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("targetId");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfRecallStatus = _cursor.getColumnIndexOrThrow("recallStatus");
      final int _cursorIndexOfVersionId = _cursor.getColumnIndexOrThrow("versionId");
      final MessageStatus _result;
      // For an empty result, moveToFirst returns false and the method returns null. Otherwise only
      // the first row is copied.
      if (_cursor.moveToFirst()) {
        _result = new MessageStatus();
        _result.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _result.hostUid = _cursor.getLong(_cursorIndexOfHostUid);
        _result.messageId = _cursor.getLong(_cursorIndexOfMessageId);
        _result.conversationType = _cursor.getInt(_cursorIndexOfConversationType);
        _result.targetId = _cursor.getLong(_cursorIndexOfTargetId);
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.recallStatus = _cursor.getInt(_cursorIndexOfRecallStatus);
        _result.versionId = _cursor.getLong(_cursorIndexOfVersionId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // release hands the query object back to Room's shared pool, so it must not be used after
      // this call.
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<MessageStatus> getMessageStatusesByMessageIds(
      @NonNull final List<Long> messageIds) {
    // The IN list is sized at call time. For messageIds [5, 9] the text becomes "...WHERE
    // messageId IN(?,?)ORDER BY createTime DESC" with two arguments. An empty list yields IN(),
    // which SQLite accepts and which matches nothing, so the result is an empty list.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM message_status WHERE messageId IN(");
    final int _inputSize = messageIds.size();
    // appendPlaceholders adds one comma-separated ? per element. A list longer than SQLite's limit
    // on host parameters per statement makes the query fail when it is prepared.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")ORDER BY createTime DESC");
    final String _sql = _stringBuilder.toString();
    // _argCount must equal the number of ? in _sql. The 0 stands for the fixed parameters, and
    // this query has none.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding walks the list in iteration order from index 1, matching the placeholders left to
    // right. A null element binds SQL NULL, and messageId IN (NULL) never matches, so null entries
    // add no rows. A duplicate id only repeats a placeholder and does not repeat any result row.
    for (Long _item : messageIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfHostUid = _cursor.getColumnIndexOrThrow("hostUid");
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
      final int _cursorIndexOfConversationType = _cursor.getColumnIndexOrThrow("conversationType");
      final int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("targetId");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfRecallStatus = _cursor.getColumnIndexOrThrow("recallStatus");
      final int _cursorIndexOfVersionId = _cursor.getColumnIndexOrThrow("versionId");
      // getCount makes the cursor count all rows up front. Here the count is only used to size the
      // list.
      final List<MessageStatus> _result = new ArrayList<MessageStatus>(_cursor.getCount());
      // Rows come newest createTime first because of the ORDER BY, and the list keeps that order.
      while (_cursor.moveToNext()) {
        final MessageStatus _item_1;
        _item_1 = new MessageStatus();
        _item_1.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _item_1.hostUid = _cursor.getLong(_cursorIndexOfHostUid);
        _item_1.messageId = _cursor.getLong(_cursorIndexOfMessageId);
        _item_1.conversationType = _cursor.getInt(_cursorIndexOfConversationType);
        _item_1.targetId = _cursor.getLong(_cursorIndexOfTargetId);
        _item_1.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item_1.recallStatus = _cursor.getInt(_cursorIndexOfRecallStatus);
        _item_1.versionId = _cursor.getLong(_cursorIndexOfVersionId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<ChatMessage> getMessagesSince(final long hostUid, final long targetId,
      final int conversationType, final long startVersion) {
    // versionId >= ? includes the start value. With startVersion 40, rows at versions 40, 41 and
    // above are returned, oldest createTime first. Rows with equal createTime come back in no
    // defined order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_messages WHERE hostUid = ? AND targetId = ? AND conversationType = ? AND versionId >= ? ORDER BY createTime ", 4);
    int _argIndex = 1;
    // Bind positions 1 to 4 follow the placeholders: host, target, type, then startVersion.
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, conversationType);
    _argIndex = 4;
    _statement.bindLong(_argIndex, startVersion);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfHostUid = _cursor.getColumnIndexOrThrow("hostUid");
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
      final int _cursorIndexOfConversationType = _cursor.getColumnIndexOrThrow("conversationType");
      final int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("targetId");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfSequenceId = _cursor.getColumnIndexOrThrow("sequenceId");
      final int _cursorIndexOfVersionId = _cursor.getColumnIndexOrThrow("versionId");
      final int _cursorIndexOfOriginDataString = _cursor.getColumnIndexOrThrow("originDataString");
      final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("isLocal");
      final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChatMessage _item;
        _item = new ChatMessage();
        _item.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _item.hostUid = _cursor.getLong(_cursorIndexOfHostUid);
        _item.messageId = _cursor.getLong(_cursorIndexOfMessageId);
        _item.conversationType = _cursor.getInt(_cursorIndexOfConversationType);
        _item.targetId = _cursor.getLong(_cursorIndexOfTargetId);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.sequenceId = _cursor.getLong(_cursorIndexOfSequenceId);
        _item.versionId = _cursor.getLong(_cursorIndexOfVersionId);
        _item.originDataString = _cursor.getString(_cursorIndexOfOriginDataString);
        // isLocal is read as an int, and any non-zero value becomes true, the reverse of the 1/0
        // encoding in bindValues.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        _item.isLocal = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getMaxStatusVersion(final long hostUid, final long targetId,
      final int conversationType) {
    // This aggregate reads message_status, not chat_messages. An aggregate with no GROUP BY always
    // yields exactly one row, so moveToFirst succeeds even when nothing matches. In that case the
    // column holds SQL NULL, and what getLong reports for it depends on the Cursor implementation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MAX(versionId) FROM message_status WHERE hostUid = ? AND targetId = ? AND conversationType = ?", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, conversationType);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUnreadCount(final long hostUid, final long targetId, final int conversationType) {
    // Unlike the MAX queries, this plain select returns no row when the conversation does not
    // exist, and the method then returns 0. If several rows match, the first one the cursor yields
    // wins.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT unreadCount FROM conversations WHERE hostUid = ? AND targetId = ? AND conversationType = ?", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, conversationType);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @Nullable
  public UserInfo getUserInfo(final long uid) {
    // This filters on uid, not on autoId. It returns null when no row matches, and the first row
    // otherwise.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_info WHERE uid = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfNick = _cursor.getColumnIndexOrThrow("nick");
      final int _cursorIndexOfPortrait = _cursor.getColumnIndexOrThrow("portrait");
      final int _cursorIndexOfOriginDataString = _cursor.getColumnIndexOrThrow("originDataString");
      final UserInfo _result;
      if (_cursor.moveToFirst()) {
        _result = new UserInfo();
        _result.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _result.uid = _cursor.getLong(_cursorIndexOfUid);
        _result.nick = _cursor.getString(_cursorIndexOfNick);
        _result.portrait = _cursor.getString(_cursorIndexOfPortrait);
        _result.originDataString = _cursor.getString(_cursorIndexOfOriginDataString);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<UserInfo> getUserInfos(@NonNull final List<Long> uids) {
    // Builds "uid IN(?,?,...)" with one placeholder per element. For uids [3, 3, 8] the text holds
    // three placeholders, and user 3 is still returned once. An empty list matches nothing. With
    // no ORDER BY, the result order is not defined and need not follow the input.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM user_info WHERE uid IN(");
    final int _inputSize = uids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each element binds at the next index starting from 1. A null element binds SQL NULL and so
    // matches no uid.
    for (Long _item : uids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfNick = _cursor.getColumnIndexOrThrow("nick");
      final int _cursorIndexOfPortrait = _cursor.getColumnIndexOrThrow("portrait");
      final int _cursorIndexOfOriginDataString = _cursor.getColumnIndexOrThrow("originDataString");
      final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserInfo _item_1;
        _item_1 = new UserInfo();
        _item_1.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _item_1.uid = _cursor.getLong(_cursorIndexOfUid);
        _item_1.nick = _cursor.getString(_cursorIndexOfNick);
        _item_1.portrait = _cursor.getString(_cursorIndexOfPortrait);
        _item_1.originDataString = _cursor.getString(_cursorIndexOfOriginDataString);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * beginTransaction() is called before the try, so endTransaction() does not run when
   * beginTransaction() itself throws. setTransactionSuccessful() is reached only after the insert
   * returns normally, and endTransaction() runs on every path.
   */
  @Override
  public long insertMessage(@NonNull final ChatMessage message) {
    __db.beginTransaction();
    try {
      // insertAndReturnId reports the rowid SQLite assigns to the written row. With OR REPLACE, a
      // replaced row is deleted and reinserted, so the id is that of the new row.
      final long _result = __insertionAdapterOfChatMessage.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMessages(@NonNull final List<ChatMessage> messages) {
    // This trace call runs before beginTransaction(); the matching one in finally runs after
    // endTransaction(), including when the batch throws.
    TraceLog.mark("dxhkpa0_1749457748479");
    __db.beginTransaction();
    try {
      // insert(list) binds and executes each message in turn. A failure part way skips
      // setTransactionSuccessful, so endTransaction rolls back the messages already written and
      // the batch is all or nothing. An empty list runs no insert and commits an empty
      // transaction.
      __insertionAdapterOfChatMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      TraceLog.mark("dxhkpa0_1749457748479");
    }
  }

  @Override
  public long insertConversation(@NonNull final Conversation conversation) {
    __db.beginTransaction();
    try {
      // This follows insertMessage. The rowid is computed inside the try, but the commit happens
      // in finally before the caller receives it.
      final long _result = __insertionAdapterOfConversation.insertAndReturnId(conversation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertConversations(@NonNull final List<Conversation> list) {
    __db.beginTransaction();
    try {
      // The whole list commits or rolls back together. Key clashes inside the list are settled row
      // by row through OR REPLACE, so for the same key a later element wins.
      __insertionAdapterOfConversation.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMessageStatuses(@NonNull final List<MessageStatus> list) {
    __db.beginTransaction();
    try {
      // The status batch is all or nothing in the same way. A later element with a clashing key
      // replaces an earlier one.
      __insertionAdapterOfMessageStatus.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertUserInfo(@NonNull final UserInfo userInfo) {
    __db.beginTransaction();
    try {
      // The rowid of the written user_info row is returned once the transaction commits in
      // finally.
      final long _result = __insertionAdapterOfUserInfo.insertAndReturnId(userInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUserInfos(@NonNull final List<UserInfo> infos) {
    __db.beginTransaction();
    try {
      // All profiles in the list are written in one transaction. A later element wins over an
      // earlier one with the same key.
      __insertionAdapterOfUserInfo.insert(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateConversation(@NonNull final Conversation conversation) {
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE once. It discards the affected-row count, so
      // an autoId with no stored row completes without error and changes nothing.
      __updateAdapterOfConversation.handle(conversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateConversations(@NonNull final List<Conversation> convs) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per element inside this single transaction. One
      // failing element rolls back the updates already applied to earlier ones.
      __updateAdapterOfConversation.handleMultiple(convs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Every statement that super.upsertConversation issues falls between this single
   * beginTransaction() and endTransaction() pair. setTransactionSuccessful() runs only if the
   * superclass call returns without throwing.
   */
  @Override
  public long upsertConversation(@NonNull final Conversation conversation) {
    __db.beginTransaction();
    try {
      final long _result = super.upsertConversation(conversation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long upsertMessage(@NonNull final ChatMessage message) {
    __db.beginTransaction();
    try {
      // Whatever super.upsertMessage reads or writes runs inside this one
      // beginTransaction()/endTransaction() bracket. setTransactionSuccessful() is skipped if it
      // throws.
      final long _result = super.upsertMessage(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteHostData(final long hostId) {
    __db.beginTransaction();
    try {
      // All deletes done by super.deleteHostData share this one bracket, and
      // setTransactionSuccessful() is reached only after the last of them succeeds.
      super.deleteHostData(hostId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteConversationsByHost(final long hostUid) {
    // The statement is acquired before beginTransaction() and handed back through release(_stmt)
    // after __db.endTransaction(). This happens on every path, including a failed delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConversationsByHost.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // hostUid fills the only placeholder. Every conversation row of that host is removed, and a
      // host with no rows makes this a no-op.
      _stmt.bindLong(_argIndex, hostUid);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteConversationsByHost.release(_stmt);
    }
  }

  @Override
  public void deleteMessagesByHost(final long hostUid) {
    // This uses the same order as deleteConversationsByHost: acquire, begin, bind, execute, mark
    // successful, then end and release in finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessagesByHost.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, hostUid);
      // executeUpdateDelete returns the number of deleted rows, which is ignored here. Callers
      // cannot tell zero deletions from many.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessagesByHost.release(_stmt);
    }
  }

  @Override
  public void clearUserInfo() {
    // The statement has no parameters, so it deletes every user_info row. It is released after
    // __db.endTransaction() on every path.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserInfo.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUserInfo.release(_stmt);
    }
  }

  @Override
  public void removeConversation(final long hostUid, final long targetId,
      final int conversationType) {
    __db.beginTransaction();
    try {
      // super.removeConversation runs entirely between beginTransaction() and endTransaction(), and
      // setTransactionSuccessful() runs only after it returns normally.
      super.removeConversation(hostUid, targetId, conversationType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessagesByConversation(final long hostUid, final long targetId,
      final int conversationType) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessagesByConversation.acquire();
    __db.beginTransaction();
    try {
      // Positions 1 to 3 are host, target and type, in the same order as the placeholders in the
      // shared statement.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, hostUid);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, targetId);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, conversationType);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessagesByConversation.release(_stmt);
    }
  }

  @Override
  public void deleteMessageStatusesByHost(final long hostUid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessageStatusByHost.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, hostUid);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessageStatusByHost.release(_stmt);
      // This trace call runs after the statement is released, on both the success and the failure
      // path.
      TraceLog.trace("xaaihc2_1749457748479");
    }
  }

  @Override
  public void deleteConversation(final long hostUid, final long targetId,
      final int conversationType) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConversation.acquire();
    __db.beginTransaction();
    try {
      // The triple is bound in the same order as the message delete for a conversation. Only
      // conversations rows are affected.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, hostUid);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, targetId);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, conversationType);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteConversation.release(_stmt);
    }
  }

  @Override
  public void deleteMessagesBySequence(final long hostUid, final long targetId,
      final int conversationType, final long sequenceId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessagesBySequence.acquire();
    __db.beginTransaction();
    try {
      // With sequenceId 12, only rows of this conversation with sequenceId 12 and messageId 0 are
      // deleted. A matching row with messageId 9 survives.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, hostUid);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, targetId);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, conversationType);
      _argIndex = 4;
      _stmt.bindLong(_argIndex, sequenceId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessagesBySequence.release(_stmt);
    }
  }

  @Override
  public void deleteMessagesByIds(final long messageId, final long sequenceId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessageById.acquire();
    __db.beginTransaction();
    try {
      // messageId goes first and sequenceId second. Every row holding this pair is removed,
      // whichever host or conversation it belongs to.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, messageId);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, sequenceId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessageById.release(_stmt);
    }
  }

  @Override
  @Nullable
  public ChatMessage getMessage(final long hostUid, final long targetId,
      final int conversationType, final long messageId, final long sequenceId) {
    // The placeholders run messageId, sequenceId, hostUid, targetId, conversationType, which
    // differs from the order of the method's parameters. The binds below follow the SQL, not the
    // signature.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_messages WHERE messageId = ? AND sequenceId = ? AND hostUid = ? AND targetId = ? AND conversationType = ?", 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, sequenceId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 4;
    _statement.bindLong(_argIndex, targetId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, conversationType);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfHostUid = _cursor.getColumnIndexOrThrow("hostUid");
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
      final int _cursorIndexOfConversationType = _cursor.getColumnIndexOrThrow("conversationType");
      final int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("targetId");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfSequenceId = _cursor.getColumnIndexOrThrow("sequenceId");
      final int _cursorIndexOfVersionId = _cursor.getColumnIndexOrThrow("versionId");
      final int _cursorIndexOfOriginDataString = _cursor.getColumnIndexOrThrow("originDataString");
      final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("isLocal");
      final ChatMessage _result;
      // The method returns null when no row has all five values. Otherwise only the first matching
      // row is copied.
      if (_cursor.moveToFirst()) {
        _result = new ChatMessage();
        _result.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _result.hostUid = _cursor.getLong(_cursorIndexOfHostUid);
        _result.messageId = _cursor.getLong(_cursorIndexOfMessageId);
        _result.conversationType = _cursor.getInt(_cursorIndexOfConversationType);
        _result.targetId = _cursor.getLong(_cursorIndexOfTargetId);
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.sequenceId = _cursor.getLong(_cursorIndexOfSequenceId);
        _result.versionId = _cursor.getLong(_cursorIndexOfVersionId);
        _result.originDataString = _cursor.getString(_cursorIndexOfOriginDataString);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        _result.isLocal = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<Long> getMessageIdsBefore(final long hostUid, final long targetId,
      final int conversationType, final long versionId, final int limit) {
    // versionId < ? is strict. With versionId 100 and limit 20, this returns at most 20 ids from
    // rows at version 99 or below, newest createTime first. In SQLite a limit of 0 returns nothing
    // and a negative limit means no limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT messageId FROM chat_messages WHERE hostUid = ? AND targetId = ? AND conversationType = ? AND versionId < ? ORDER BY createTime DESC LIMIT ?", 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, conversationType);
    _argIndex = 4;
    _statement.bindLong(_argIndex, versionId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        // isNull is checked so that a NULL messageId becomes a null Long in the list, not a
        // number.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<ChatMessage> getMessagesBefore(final long hostUid, final long targetId,
      final int conversationType, final long beforeVersionId, final int limit) {
    // This uses the same filter, order and LIMIT as getMessageIdsBefore but returns full rows.
    // With beforeVersionId 100 and limit 20, at most 20 messages below version 100 come back,
    // newest first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_messages WHERE hostUid = ? AND targetId = ? AND conversationType = ? AND versionId < ? ORDER BY createTime DESC LIMIT ?", 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, conversationType);
    _argIndex = 4;
    _statement.bindLong(_argIndex, beforeVersionId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfHostUid = _cursor.getColumnIndexOrThrow("hostUid");
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
      final int _cursorIndexOfConversationType = _cursor.getColumnIndexOrThrow("conversationType");
      final int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("targetId");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfSequenceId = _cursor.getColumnIndexOrThrow("sequenceId");
      final int _cursorIndexOfVersionId = _cursor.getColumnIndexOrThrow("versionId");
      final int _cursorIndexOfOriginDataString = _cursor.getColumnIndexOrThrow("originDataString");
      final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("isLocal");
      final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChatMessage _item;
        _item = new ChatMessage();
        _item.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _item.hostUid = _cursor.getLong(_cursorIndexOfHostUid);
        _item.messageId = _cursor.getLong(_cursorIndexOfMessageId);
        _item.conversationType = _cursor.getInt(_cursorIndexOfConversationType);
        _item.targetId = _cursor.getLong(_cursorIndexOfTargetId);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.sequenceId = _cursor.getLong(_cursorIndexOfSequenceId);
        _item.versionId = _cursor.getLong(_cursorIndexOfVersionId);
        _item.originDataString = _cursor.getString(_cursorIndexOfOriginDataString);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        _item.isLocal = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @Nullable
  public Conversation getConversation(final long hostUid, final long targetId,
      final int conversationType) {
    TraceLog.track("ntrmqd3_1749457748479");
    // The lookup is by the host, target and type triple, not by autoId. It returns null when
    // absent and the first row when several match.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM conversations WHERE hostUid = ? AND targetId = ? AND conversationType = ?", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, conversationType);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfHostUid = _cursor.getColumnIndexOrThrow("hostUid");
      final int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("targetId");
      final int _cursorIndexOfConversationType = _cursor.getColumnIndexOrThrow("conversationType");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unreadCount");
      final int _cursorIndexOfVersionId = _cursor.getColumnIndexOrThrow("versionId");
      final int _cursorIndexOfTopSign = _cursor.getColumnIndexOrThrow("topSign");
      final int _cursorIndexOfUndisturbedSign = _cursor.getColumnIndexOrThrow("undisturbedSign");
      final int _cursorIndexOfOriginDataString = _cursor.getColumnIndexOrThrow("originDataString");
      final int _cursorIndexOfIsLastMsgLocal = _cursor.getColumnIndexOrThrow("isLastMsgLocal");
      final int _cursorIndexOfDraft = _cursor.getColumnIndexOrThrow("draft");
      final Conversation _result;
      if (_cursor.moveToFirst()) {
        _result = new Conversation();
        _result.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _result.hostUid = _cursor.getLong(_cursorIndexOfHostUid);
        _result.targetId = _cursor.getLong(_cursorIndexOfTargetId);
        _result.conversationType = _cursor.getInt(_cursorIndexOfConversationType);
        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.unreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _result.versionId = _cursor.getLong(_cursorIndexOfVersionId);
        _result.topSign = _cursor.getInt(_cursorIndexOfTopSign);
        _result.undisturbedSign = _cursor.getInt(_cursorIndexOfUndisturbedSign);
        _result.originDataString = _cursor.getString(_cursorIndexOfOriginDataString);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLastMsgLocal);
        // isLastMsgLocal is read back with the non-zero-is-true rule that matches the 1/0 bind in
        // the adapters.
        _result.isLastMsgLocal = _tmp != 0;
        _result.draft = _cursor.getString(_cursorIndexOfDraft);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<Conversation> getTopConversationsBefore(final long hostUid, final long versionId,
      final int limit, final int topFlag) {
    TraceLog.track("gfwyxd3_1749457748479");
    TraceLog.trace("uqmrjc2_1749457748479");
    // The placeholders run hostUid, versionId, topSign, limit, so topFlag binds third and limit
    // fourth, although the signature lists limit first. For example, host 1, versionId 500, limit
    // 10 and topFlag 1 give up to 10 rows below version 500 with topSign 1, most recent updateTime
    // first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM conversations WHERE hostUid = ? AND versionId < ? AND topSign = ? ORDER BY updateTime DESC LIMIT ?", 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, versionId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, topFlag);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfHostUid = _cursor.getColumnIndexOrThrow("hostUid");
      final int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("targetId");
      final int _cursorIndexOfConversationType = _cursor.getColumnIndexOrThrow("conversationType");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unreadCount");
      final int _cursorIndexOfVersionId = _cursor.getColumnIndexOrThrow("versionId");
      final int _cursorIndexOfTopSign = _cursor.getColumnIndexOrThrow("topSign");
      final int _cursorIndexOfUndisturbedSign = _cursor.getColumnIndexOrThrow("undisturbedSign");
      final int _cursorIndexOfOriginDataString = _cursor.getColumnIndexOrThrow("originDataString");
      final int _cursorIndexOfIsLastMsgLocal = _cursor.getColumnIndexOrThrow("isLastMsgLocal");
      final int _cursorIndexOfDraft = _cursor.getColumnIndexOrThrow("draft");
      final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Conversation _item;
        _item = new Conversation();
        _item.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _item.hostUid = _cursor.getLong(_cursorIndexOfHostUid);
        _item.targetId = _cursor.getLong(_cursorIndexOfTargetId);
        _item.conversationType = _cursor.getInt(_cursorIndexOfConversationType);
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.unreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _item.versionId = _cursor.getLong(_cursorIndexOfVersionId);
        _item.topSign = _cursor.getInt(_cursorIndexOfTopSign);
        _item.undisturbedSign = _cursor.getInt(_cursorIndexOfUndisturbedSign);
        _item.originDataString = _cursor.getString(_cursorIndexOfOriginDataString);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLastMsgLocal);
        _item.isLastMsgLocal = _tmp != 0;
        _item.draft = _cursor.getString(_cursorIndexOfDraft);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<Conversation> getConversations(final long hostUid) {
    // There is no ORDER BY or LIMIT. Every conversation of the host is loaded, in whatever order
    // SQLite returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM conversations WHERE hostUid = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUid);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfHostUid = _cursor.getColumnIndexOrThrow("hostUid");
      final int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("targetId");
      final int _cursorIndexOfConversationType = _cursor.getColumnIndexOrThrow("conversationType");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unreadCount");
      final int _cursorIndexOfVersionId = _cursor.getColumnIndexOrThrow("versionId");
      final int _cursorIndexOfTopSign = _cursor.getColumnIndexOrThrow("topSign");
      final int _cursorIndexOfUndisturbedSign = _cursor.getColumnIndexOrThrow("undisturbedSign");
      final int _cursorIndexOfOriginDataString = _cursor.getColumnIndexOrThrow("originDataString");
      final int _cursorIndexOfIsLastMsgLocal = _cursor.getColumnIndexOrThrow("isLastMsgLocal");
      final int _cursorIndexOfDraft = _cursor.getColumnIndexOrThrow("draft");
      final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Conversation _item;
        _item = new Conversation();
        _item.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _item.hostUid = _cursor.getLong(_cursorIndexOfHostUid);
        _item.targetId = _cursor.getLong(_cursorIndexOfTargetId);
        _item.conversationType = _cursor.getInt(_cursorIndexOfConversationType);
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.unreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _item.versionId = _cursor.getLong(_cursorIndexOfVersionId);
        _item.topSign = _cursor.getInt(_cursorIndexOfTopSign);
        _item.undisturbedSign = _cursor.getInt(_cursorIndexOfUndisturbedSign);
        _item.originDataString = _cursor.getString(_cursorIndexOfOriginDataString);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLastMsgLocal);
        _item.isLastMsgLocal = _tmp != 0;
        _item.draft = _cursor.getString(_cursorIndexOfDraft);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<String> getOriginDataByTargetIds(@NonNull final List<Long> targetIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The filter is targetId only, with no hostUid, so matching conversations of every host are
    // included. Only originDataString is kept, and it may be null. The list follows the matching
    // rows, newest updateTime first, and not the input order. An empty input list gives an empty
    // result.
    _stringBuilder.append("SELECT originDataString FROM conversations WHERE targetId IN(");
    final int _inputSize = targetIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY updateTime DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each target id binds at the next position starting from 1. A null element binds SQL NULL,
    // which matches no row.
    for (Long _item : targetIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item_1;
        _item_1 = _cursor.getString(0);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getMinRemoteVersion(final long hostUid, final long targetId,
      final int conversationType) {
    // Only rows stored with isLocal 0, the encoding of false in bindValues, take part. MIN skips
    // NULL versions. As with the MAX queries, the aggregate always yields one row, even when no
    // remote message exists.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MIN(versionId) FROM chat_messages WHERE hostUid = ? AND targetId = ? AND conversationType = ? AND isLocal = 0", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, conversationType);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getMaxSequenceId(final long hostUid, final long targetId,
      final int conversationType) {
    // This takes the highest sequenceId over all messages of the conversation, both local and
    // remote rows.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MAX(sequenceId) FROM chat_messages WHERE hostUid = ? AND targetId = ? AND conversationType = ?", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, conversationType);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getMaxMessageVersion(final long hostUid, final long targetId,
      final int conversationType) {
    // This takes the highest versionId over both local and remote messages of the conversation.
    // getMaxRemoteVersion narrows the same query to isLocal 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MAX(versionId) FROM chat_messages WHERE hostUid = ? AND targetId = ? AND conversationType = ?", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, conversationType);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getMaxTopConversationVersion(final long hostUid, final int topFlag) {
    // This spans every conversation of the host whose topSign equals topFlag. It is not limited to
    // one target.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MAX(versionId) FROM conversations WHERE hostUid = ? AND topSign = ?", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, topFlag);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getMaxRemoteVersion(final long hostUid, final long targetId,
      final int conversationType) {
    // This is the counterpart of getMinRemoteVersion. It takes the highest versionId among rows
    // stored with isLocal 0 for the conversation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MAX(versionId) FROM chat_messages WHERE hostUid = ? AND targetId = ? AND conversationType = ? AND isLocal = 0 ", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, conversationType);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<String> getConversationDataBefore(final long hostUid, final long versionId,
      final long updateTime) {
    // versionId must match exactly, while updateTime must be strictly below the given value. With
    // versionId 3 and updateTime 1000, rows at version 3 with updateTime 999 or less are returned,
    // latest first. There is no LIMIT.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT originDataString FROM conversations WHERE hostUid = ? AND versionId = ? AND updateTime <? ORDER BY updateTime DESC ", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, versionId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, updateTime);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<String> getMessageDataBefore(final long hostUid, final long targetId,
      final int conversationType, final long versionId, final long createTime) {
    // For one conversation, this returns originDataString of rows whose versionId equals the
    // argument exactly and whose createTime is strictly earlier, newest first. Null strings are
    // kept as null entries.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT originDataString FROM chat_messages WHERE hostUid = ? AND targetId = ? AND conversationType = ? AND versionId = ? AND createTime <? ORDER BY createTime DESC ", 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, conversationType);
    _argIndex = 4;
    _statement.bindLong(_argIndex, versionId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, createTime);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<ChatMessage> getMessagesByVersion(final long versionId) {
    // This matches on versionId alone across every host, target and type, with the highest
    // sequenceId first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_messages WHERE  versionId = ? ORDER BY sequenceId DESC ", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, versionId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfHostUid = _cursor.getColumnIndexOrThrow("hostUid");
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
      final int _cursorIndexOfConversationType = _cursor.getColumnIndexOrThrow("conversationType");
      final int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("targetId");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfSequenceId = _cursor.getColumnIndexOrThrow("sequenceId");
      final int _cursorIndexOfVersionId = _cursor.getColumnIndexOrThrow("versionId");
      final int _cursorIndexOfOriginDataString = _cursor.getColumnIndexOrThrow("originDataString");
      final int _cursorIndexOfIsLocal = _cursor.getColumnIndexOrThrow("isLocal");
      final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChatMessage _item;
        _item = new ChatMessage();
        _item.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _item.hostUid = _cursor.getLong(_cursorIndexOfHostUid);
        _item.messageId = _cursor.getLong(_cursorIndexOfMessageId);
        _item.conversationType = _cursor.getInt(_cursorIndexOfConversationType);
        _item.targetId = _cursor.getLong(_cursorIndexOfTargetId);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.sequenceId = _cursor.getLong(_cursorIndexOfSequenceId);
        _item.versionId = _cursor.getLong(_cursorIndexOfVersionId);
        _item.originDataString = _cursor.getString(_cursorIndexOfOriginDataString);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        _item.isLocal = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getLatestMessageVersion(final long hostUid, final long targetId,
      final int conversationType) {
    // This runs the same MAX(versionId) over chat_messages for the triple as getMaxMessageVersion,
    // so both return the same value for the same arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MAX(versionId) FROM chat_messages WHERE hostUid = ? AND targetId = ? AND conversationType = ?", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, targetId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, conversationType);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
