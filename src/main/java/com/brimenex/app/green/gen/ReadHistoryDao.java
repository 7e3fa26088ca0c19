/*
 * Maps OnlineReadRecord objects to rows of a 14-column SQLite table in which BOOKID is unique.
 * Each Properties ordinal is the cursor offset in both readEntity overloads and, plus one, the
 * bind index in both bindValues overloads, so Properties, createTable, both binders and both
 * readers must change together. A null id on insert lets SQLite assign one, and
 * updateKeyAfterInsert stores it back into the entity.
 */
package com.brimenex.app.green.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.brimenex.app.mainpage.bean.OnlineReadRecord;

/**
 * Local read history; a book holds one row, so inserting a record of a stored book replaces it.
 * DAO for table "READ_HISTORY", in the form greenDAO generates.
*/
public class ReadHistoryDao extends AbstractDao<OnlineReadRecord, Long> {

    /**
     * createTable and dropTable spell this name out in their SQL, so a rename must touch both as
     * well.
     */
    public static final String TABLENAME = "READ_HISTORY";

    /**
     * Properties of entity OnlineReadRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run 0 to 13 with no gap; for example Show_time has ordinal 7, so it is read at
         * offset + 7 and bound at index 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Bookid = new Property(1, int.class, "bookid", false, "BOOKID");
        public final static Property Read_ime = new Property(2, String.class, "read_ime", false, "READ_IME");
        public final static Property Chapter_id = new Property(3, int.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property Chapter_name = new Property(4, String.class, "chapter_name", false, "CHAPTER_NAME");
        public final static Property Cover = new Property(5, String.class, "cover", false, "COVER");
        public final static Property Last_update_chapter_name = new Property(6, String.class, "last_update_chapter_name", false, "LAST_UPDATE_CHAPTER_NAME");
        /**
         * The only long field; bound with bindLong and read with getLong, so values past the int
         * range are kept whole.
         */
        public final static Property Show_time = new Property(7, long.class, "show_time", false, "SHOW_TIME");
        public final static Property Book_name = new Property(8, String.class, "book_name", false, "BOOK_NAME");
        public final static Property Read_page = new Property(9, int.class, "read_page", false, "READ_PAGE");
        public final static Property Sequence = new Property(10, int.class, "sequence", false, "SEQUENCE");
        public final static Property Uid = new Property(11, String.class, "uid", false, "UID");
        public final static Property Token = new Property(12, String.class, "token", false, "TOKEN");
        /**
         * online is an int column; this class puts no limit on its values.
         */
        public final static Property Online = new Property(13, int.class, "online", false, "ONLINE");
    }

    public ReadHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public ReadHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: ifNotExists true adds IF NOT EXISTS, so calling this on an existing table does
        // nothing; with false it fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BOOKID is NOT NULL UNIQUE: a plain insert with a stored bookid fails with a constraint
        // error, while INSERT OR REPLACE deletes the old row first, and with a null id the new row
        // gets a fresh _id.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOKID\" INTEGER NOT NULL UNIQUE ," + // 1: bookid
                "\"READ_IME\" TEXT," + // 2: read_ime
                "\"CHAPTER_ID\" INTEGER NOT NULL," + // 3: chapter_id
                "\"CHAPTER_NAME\" TEXT," + // 4: chapter_name
                "\"COVER\" TEXT," + // 5: cover
                "\"LAST_UPDATE_CHAPTER_NAME\" TEXT," + // 6: last_update_chapter_name
                "\"SHOW_TIME\" INTEGER NOT NULL," + // 7: show_time
                "\"BOOK_NAME\" TEXT," + // 8: book_name
                "\"READ_PAGE\" INTEGER NOT NULL," + // 9: read_page
                "\"SEQUENCE\" INTEGER NOT NULL," + // 10: sequence
                "\"UID\" TEXT," + // 11: uid
                "\"TOKEN\" TEXT," + // 12: token
                "\"ONLINE\" INTEGER NOT NULL);"); // 13: online
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OnlineReadRecord entity) {
        // The statement is reused, so bindings are cleared first; a nullable field skipped below
        // then binds as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns the next AUTOINCREMENT value on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // bookid is a primitive int and is always bound, so a record left at 0 uses 0 as its
        // bookid and is subject to the unique rule like any other.
        stmt.bindLong(2, entity.getBookid());
 
        String read_ime = entity.getRead_ime();
        if (read_ime != null) {
            stmt.bindString(3, read_ime);
        }
 
        stmt.bindLong(4, entity.getChapter_id());
 
        String chapter_name = entity.getChapter_name();
        if (chapter_name != null) {
            stmt.bindString(5, chapter_name);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(6, cover);
        }
 
        String last_update_chapter_name = entity.getLast_update_chapter_name();
        if (last_update_chapter_name != null) {
            stmt.bindString(7, last_update_chapter_name);
        }
 
        // show_time goes in as a full long at index 8.
        stmt.bindLong(8, entity.getShow_time());
 
        String book_name = entity.getBook_name();
        if (book_name != null) {
            stmt.bindString(9, book_name);
        }
 
        stmt.bindLong(10, entity.getRead_page());
 
        stmt.bindLong(11, entity.getSequence());
 
        // uid and token are stored as given; null leaves the column NULL.
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(12, uid);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(13, token);
        }
 
        // The last parameter, index 14, matches the highest ordinal, 13.
        stmt.bindLong(14, entity.getOnline());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OnlineReadRecord entity) {
        // Same steps as the DatabaseStatement overload, for a plain Android SQLiteStatement; both
        // must bind the same values at the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindLong(2, entity.getBookid());
 
        String read_ime = entity.getRead_ime();
        if (read_ime != null) {
            stmt.bindString(3, read_ime);
        }
 
        stmt.bindLong(4, entity.getChapter_id());
 
        String chapter_name = entity.getChapter_name();
        if (chapter_name != null) {
            stmt.bindString(5, chapter_name);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(6, cover);
        }
 
        String last_update_chapter_name = entity.getLast_update_chapter_name();
        if (last_update_chapter_name != null) {
            stmt.bindString(7, last_update_chapter_name);
        }
 
        stmt.bindLong(8, entity.getShow_time());
 
        String book_name = entity.getBook_name();
        if (book_name != null) {
            stmt.bindString(9, book_name);
        }
 
        stmt.bindLong(10, entity.getRead_page());
 
        stmt.bindLong(11, entity.getSequence());
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(12, uid);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(13, token);
        }
 
        stmt.bindLong(14, entity.getOnline());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is NULL, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OnlineReadRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow the all-fields constructor's parameter order, each at offset plus its
        // ordinal; with offset 2, for instance, show_time is read from column 9. NULL text columns
        // become null.
        OnlineReadRecord entity = new OnlineReadRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // bookid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // read_ime
            cursor.getInt(offset + 3), // chapter_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chapter_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cover
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // last_update_chapter_name
            cursor.getLong(offset + 7), // show_time
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // book_name
            cursor.getInt(offset + 9), // read_page
            cursor.getInt(offset + 10), // sequence
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // uid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // token
            cursor.getInt(offset + 13) // online
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OnlineReadRecord entity, int offset) {
        // Refreshes an existing object through setters; every field is overwritten, text ones with
        // null when the row holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookid(cursor.getInt(offset + 1));
        entity.setRead_ime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChapter_id(cursor.getInt(offset + 3));
        entity.setChapter_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCover(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLast_update_chapter_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShow_time(cursor.getLong(offset + 7));
        entity.setBook_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRead_page(cursor.getInt(offset + 9));
        entity.setSequence(cursor.getInt(offset + 10));
        entity.setUid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setToken(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOnline(cursor.getInt(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OnlineReadRecord entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it lets later updates and deletes by
        // key find the row, and the returned value serves as the key for the identity scope.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OnlineReadRecord entity) {
        // Accepts a null entity and returns null; a null id means the record has no key yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OnlineReadRecord entity) {
        // Reads the id directly, so unlike getKey it needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities can be updated in place, which the setter-based
        // readEntity overload provides.
        return true;
    }
    
}
