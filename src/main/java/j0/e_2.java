package j0;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * Room 的 RoomSQLiteQuery（短名；原类为 final，故包一层）：d() 取出，g() 交还。
 */
public final class e_2 implements SupportSQLiteQuery {

    private final RoomSQLiteQuery query;

    private e_2(RoomSQLiteQuery query) {
        this.query = query;
    }

    public static e_2 d(String sql, int argCount) {
        return new e_2(RoomSQLiteQuery.acquire(sql, argCount));
    }

    public void g() {
        query.release();
    }

    public void bindLong(int index, long value) {
        query.bindLong(index, value);
    }

    public void bindNull(int index) {
        query.bindNull(index);
    }

    @Override
    public String getSql() {
        return query.getSql();
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        query.bindTo(statement);
    }

    @Override
    public int getArgCount() {
        return query.getArgCount();
    }
}
