/*
 * Maps SearchHistoryBean objects to rows of SEARCH_KEY_WORD through the greenDAO AbstractDao
 * hooks: the bindValues methods write an entity into a statement, readKey and readEntity read a
 * cursor row back, and updateKeyAfterInsert stores the new row id. The columns _id, KEYWORD, TYPE
 * and SEARCH_TIME keep one order shared by the Property ordinals, the CREATE TABLE text, the bind
 * indices (ordinal + 1) and the cursor offsets. Only id and keyword can be null; type and
 * searchTime are primitives and are always bound.
 */
package com.brimenex.app.green.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.brimenex.app.mainpage.bean.SearchHistoryBean;

/**
 * Searched keywords; a keyword holds one row.
 * DAO for table "SEARCH_KEY_WORD", in the form greenDAO generates.
*/
public class SearchKeyWordDao extends AbstractDao<SearchHistoryBean, Long> {

    /**
     * Kept equal to the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "SEARCH_KEY_WORD";

    /**
     * Properties of entity SearchHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
        /**
         * type is int and searchTime is long, so neither can be null; this is why their columns
         * are declared NOT NULL.
         */
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property SearchTime = new Property(3, long.class, "searchTime", false, "SEARCH_TIME");
    }

    public SearchKeyWordDao(DaoConfig config) {
        super(config);
    }
    
    public SearchKeyWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because KEYWORD is UNIQUE, inserting a keyword that already has a row fails with a
        // constraint error. Rows with a NULL keyword are not limited by this.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_KEY_WORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEYWORD\" TEXT UNIQUE ," + // 1: keyword
                "\"TYPE\" INTEGER NOT NULL," + // 2: type
                "\"SEARCH_TIME\" INTEGER NOT NULL);"); // 3: searchTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does nothing instead of raising
        // an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_KEY_WORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistoryBean entity) {
        // Clearing first matters because a null id or keyword is skipped. Without it, the
        // statement would keep the previous entity's value at that index; with it, the skipped
        // index is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving the id unbound lets AUTOINCREMENT assign the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
 
        // The int type is widened to long for binding; getInt in readEntity narrows it back.
        stmt.bindLong(3, entity.getType());
 
        stmt.bindLong(4, entity.getSearchTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistoryBean entity) {
        // The same bindings for Android's SQLiteStatement; keep them in step with the
        // DatabaseStatement version.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
 
        stmt.bindLong(3, entity.getType());
 
        stmt.bindLong(4, entity.getSearchTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SearchHistoryBean readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal. Only id and keyword check for NULL, because the
        // other two columns are NOT NULL.
        SearchHistoryBean entity = new SearchHistoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyword
            cursor.getInt(offset + 2), // type
            cursor.getLong(offset + 3) // searchTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchHistoryBean entity, int offset) {
        // Refills an existing object in place, using the same column positions as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setSearchTime(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SearchHistoryBean entity, long rowId) {
        // Stores the id SQLite gave the inserted row on the entity and also returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SearchHistoryBean entity) {
        // Returns null for a null entity; hasKey below would throw in that case.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchHistoryBean entity) {
        // False until an id is set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True, because every column has a setter that readEntity can refill.
        return true;
    }
    
}
