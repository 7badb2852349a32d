/*
 * Declares the abstract Room database that exposes the chat DAO and holds the hand-written schema
 * migrations from version 1 up to 5. Each migration moves the on-disk schema forward by exactly
 * one version, and Room chains them in order when it opens an older file. Each migration adds
 * columns to conversations or creates a new table with its indexes. The result must match what
 * ImDatabase_Impl checks in validateMigration, or opening fails.
 */
package tech.fenmeria.newimcomponent.db;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import chat.dao.ChatDao;
import trace.TraceLog;

/**
 * Abstract, so it is never built directly; ImDatabase_Impl supplies the open helper, the
 * invalidation tracker and the DAO.
 */
public abstract class ImDatabase extends RoomDatabase {
    public abstract ChatDao getImDao();

    /**
     * Existing conversation rows get 0 for the new column; SQLite rejects adding a NOT NULL column
     * without a non-null default.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            TraceLog.step("");
            database.execSQL(
                    "ALTER TABLE conversations "
                            + "ADD COLUMN isLastMsgLocal INTEGER NOT NULL DEFAULT 0");
            TraceLog.step("");
        }
    };
    /**
     * Creates user_info with a unique index on uid, so the table holds at most one row per uid. It
     * also gives conversations a topSign flag that is 0 for old rows.
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            TraceLog.mark("pelysd3_1749457748483");
            database.execSQL(
                    "CREATE TABLE 'user_info' ('autoId' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'uid' INTEGER NOT NULL,'nick' TEXT,'portrait' TEXT,'originDataString' TEXT)");
            database.execSQL(
                    "CREATE UNIQUE INDEX 'index_user_info_uid' ON 'user_info' "
                            + "('uid')");
            database.execSQL(
                    "ALTER TABLE conversations "
                            + "ADD COLUMN topSign INTEGER NOT NULL DEFAULT 0");
            TraceLog.mark("pelysd3_1749457748483");
        }
    };
    /**
     * undisturbedSign needs its DEFAULT 0 because it is NOT NULL. draft is nullable TEXT, so old
     * rows simply hold NULL.
     */
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            TraceLog.step("");
            database.execSQL(
                    "ALTER TABLE conversations "
                            + "ADD COLUMN undisturbedSign INTEGER NOT NULL DEFAULT 0");
            database.execSQL(
                    "ALTER TABLE conversations "
                            + "ADD COLUMN draft TEXT");
            TraceLog.step("");
        }
    };
    /**
     * messageId gets a unique index, so there is at most one status row per message, while
     * versionId gets a plain index.
     */
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            TraceLog.enter("");
            database.execSQL(
                    "CREATE TABLE 'message_status' ('autoId' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'hostUid' INTEGER NOT NULL,'messageId' INTEGER NOT NULL,'conversationType' INTEGER NOT NULL,'targetId' INTEGER NOT NULL,'createTime' INTEGER NOT NULL,'recallStatus' INTEGER NOT NULL,'versionId' INTEGER NOT NULL)");
            database.execSQL(
                    "CREATE UNIQUE INDEX 'index_message_status_messageId' ON 'message_status' ('messageId')");
            database.execSQL(
                    "CREATE INDEX 'index_message_status_versionId' ON 'message_status' ('versionId')");
        }
    };
}
