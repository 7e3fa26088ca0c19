/*
 * Maps PraiseRecord objects to rows of a four-column SQLite table: an auto-assigned id, an int
 * type, and text key and value. Each Properties ordinal is the cursor offset in both readEntity
 * overloads and, plus one, the bind index in both bindValues overloads, so a column change touches
 * Properties, createTable, both binders and both readers.
 */
package com.brimenex.app.green.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.brimenex.app.mainpage.bean.PraiseRecord;

/**
 * Praises the user gave, by key; a key holds one row.
 * DAO for table "LIKE_BEAN", in the form greenDAO generates.
*/
public class LikeBeanDao extends AbstractDao<PraiseRecord, Long> {

    public static final String TABLENAME = "LIKE_BEAN";

    /**
     * Properties of entity PraiseRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Example: Key has ordinal 2, so it is read at offset + 2 and bound at index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
    }

    public LikeBeanDao(DaoConfig config) {
        super(config);
    }
    
    public LikeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY is UNIQUE: a plain insert with a key already stored fails with a constraint error,
        // while insertOrReplace removes the old row first. SQLite lets several rows hold a NULL
        // key under UNIQUE, so records without a key are not limited to one.
        db.execSQL("CREATE TABLE " + constraint + "\"LIKE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL," + // 1: type
                "\"KEY\" TEXT UNIQUE ," + // 2: key
                "\"VALUE\" TEXT);"); // 3: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIKE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PraiseRecord entity) {
        // Clearing first makes a skipped null key or value bind as NULL rather than keep the
        // previous entity's text.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // type is a primitive int and is always bound; 0 is stored as 0.
        stmt.bindLong(2, entity.getType());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PraiseRecord entity) {
        // Same binding as the overload above, for a plain Android SQLiteStatement; both must bind
        // the same values at the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindLong(2, entity.getType());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PraiseRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order id, type, key, value; NULL text columns become
        // null.
        PraiseRecord entity = new PraiseRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // value
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PraiseRecord entity, int offset) {
        // Refreshes an existing object in place, setting key or value to null when the row holds
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PraiseRecord entity, long rowId) {
        // Stores SQLite's new row id into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PraiseRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PraiseRecord entity) {
        // Reads the id directly, so unlike getKey it needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
