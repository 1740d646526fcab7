/*
 * Maps CacheDaoModel objects to rows for greenDAO. The table's only column is the _id key, so
 * binding writes at most parameter 1, and reading takes the value at the given cursor offset.
 * AbstractDao calls these hooks on insert, load and update, and updateKeyAfterInsert copies the
 * new SQLite row id into the entity so later updates and deletes find the row.
 */
package com.nortalor.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CACHE_DAO_MODEL".
 */
public class CacheDaoModelDao extends AbstractDao<CacheDaoModel, Long> {

    public static final String TABLENAME = "CACHE_DAO_MODEL";

    public static class Properties {
        /**
         * Ordinal 0, type Long, primary key, mapped to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public CacheDaoModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheDaoModel entity) {
        // Clearing first keeps a stale id from an earlier entity off a reused statement; a null id
        // then leaves parameter 1 as SQL NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheDaoModel entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key need not be at
        // index 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public CacheDaoModel readEntity(Cursor cursor, int offset) {
        return new CacheDaoModel(cursor.isNull(offset) ? null : cursor.getLong(offset));
    }

    @Override
    public void readEntity(Cursor cursor, CacheDaoModel entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
    }

    @Override
    protected final Long updateKeyAfterInsert(CacheDaoModel entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so hasKey becomes true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CacheDaoModel entity) {
        // A null entity gives a null key rather than throwing.
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(CacheDaoModel entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
