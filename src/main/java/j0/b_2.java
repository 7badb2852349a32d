package j0;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room 的 EntityInsertionAdapter（短名）：d() 给出插入语句，g() 绑定实体。
 */
public abstract class b_2 extends EntityInsertionAdapter<Object> {

    public b_2(RoomDatabase database) {
        super(database);
    }

    public abstract String d();

    public abstract void g(SupportSQLiteStatement statement, Object entity);

    @Override
    protected String createQuery() {
        return d();
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        g(statement, entity);
    }

    public final long i(Object entity) {
        return insertAndReturnId(entity);
    }

    public final void h(Iterable<?> entities) {
        insert(entities);
    }
}
