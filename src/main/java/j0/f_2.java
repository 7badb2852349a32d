package j0;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room 的 SharedSQLiteStatement（短名）：d() 给出语句，a() 取出，f() 交还。
 */
public abstract class f_2 extends SharedSQLiteStatement {

    public f_2(RoomDatabase database) {
        super(database);
    }

    public abstract String d();

    @Override
    protected String createQuery() {
        return d();
    }

    public SupportSQLiteStatement a() {
        return acquire();
    }

    public void f(SupportSQLiteStatement statement) {
        release(statement);
    }
}
