package j0;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room 的 EntityDeletionOrUpdateAdapter（短名）：d() 给出语句，g() 绑定实体。
 */
public abstract class a_2 extends EntityDeletionOrUpdateAdapter<Object> {

    public a_2(RoomDatabase database) {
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

    public final int h(Object entity) {
        return handle(entity);
    }

    public final int i(Iterable<?> entities) {
        return handleMultiple(entities);
    }
}
