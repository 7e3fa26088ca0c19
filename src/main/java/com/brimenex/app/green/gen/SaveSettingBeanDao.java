/*
 * Maps Announcement objects to rows of the SAVE_SETTING_BEAN table for greenDAO's AbstractDao,
 * which calls these overrides to turn an entity into statement bindings and a cursor row back into
 * an entity. The four columns keep one fixed order (_id, TITLE, CONTENT, IS_OPEN). The Property
 * ordinals, the column order in createTable, the bind indices (ordinal + 1) and the cursor offsets
 * (offset + ordinal) must all agree, so adding or moving a column means changing each of them.
 * createTable and dropTable are static and work on a Database without a DAO instance.
 */
package com.brimenex.app.green.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.brimenex.app.mainpage.bean.Announcement;

/**
 * On/off settings by title; a title holds one row, so setting it again replaces it.
 * DAO for table "SAVE_SETTING_BEAN", in the form greenDAO generates.
*/
public class SaveSettingBeanDao extends AbstractDao<Announcement, Long> {

    /**
     * Must match the table name written out in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "SAVE_SETTING_BEAN";

    /**
     * Properties of entity Announcement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key (fourth argument true); ordinal 0 is both its
         * cursor position and, plus one, its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        /**
         * A primitive boolean, so it is never null; it is stored as INTEGER 1 or 0, which is why
         * its column is NOT NULL.
         */
        public final static Property IsOpen = new Property(3, boolean.class, "isOpen", false, "IS_OPEN");
    }

    public SaveSettingBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SaveSettingBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Under SQLite's UNIQUE rule a second row with the same non-null TITLE fails with a
        // constraint error, while several rows may still hold a NULL title.
        db.execSQL("CREATE TABLE " + constraint + "\"SAVE_SETTING_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT UNIQUE ," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"IS_OPEN\" INTEGER NOT NULL);"); // 3: isOpen
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAVE_SETTING_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Announcement entity) {
        // The statement is reused from one entity to the next, and null fields are skipped rather
        // than bound. Without clearing first, the previous entity's value would stay at that
        // index; after clearing, a skipped index is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks the next AUTOINCREMENT value for
        // the new row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        // true becomes 1 and false becomes 0; readEntity turns this back with != 0.
        stmt.bindLong(4, entity.getIsOpen() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Announcement entity) {
        // Binds the same values as the DatabaseStatement version, but on Android's own
        // SQLiteStatement; both must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        stmt.bindLong(4, entity.getIsOpen() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so column n of the entity
        // is read at offset + n.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Announcement readEntity(Cursor cursor, int offset) {
        // Builds a new entity with the four-argument constructor in column order. A NULL in id,
        // title or content becomes null, and any non-zero IS_OPEN value reads as true.
        Announcement entity = new Announcement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getShort(offset + 3) != 0 // isOpen
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Announcement entity, int offset) {
        // Refills an existing entity in place through its setters instead of creating a new one,
        // using the same column rules as above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsOpen(cursor.getShort(offset + 3) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Announcement entity, long rowId) {
        // Writes the SQLite row id back into the entity, so later updates or deletes by key find
        // the row that was just inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Announcement entity) {
        // A null entity gives a null key here, while hasKey below has no such check and needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Announcement entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true says entities can be changed in place through the setters used in
        // readEntity.
        return true;
    }
    
}
