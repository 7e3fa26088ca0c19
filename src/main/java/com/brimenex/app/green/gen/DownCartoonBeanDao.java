/*
 * Maps DownCartoonBean objects to and from rows of one SQLite table of 29 columns. Properties
 * gives each field an ordinal, which is its cursor offset in both readEntity overloads and, plus
 * one, its bind index in both bindValues overloads; a column change must therefore be made in
 * Properties, createTable, both binders and both readers together. Five list fields go through
 * their own ListStringConverter to TEXT on write and back to lists on read. Inserting with a null
 * id lets SQLite assign one, which updateKeyAfterInsert writes back into the entity.
 */
package com.brimenex.app.green.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.List;
import com.brimenex.app.mainpage.down.ListStringConverter;
import com.brimenex.app.mainpage.down.DownCartoonBean;

/**
 * Downloaded and queued chapters. The five string lists are kept as text through ListStringConverter.
 * DAO for table "DOWN_CARTOON_BEAN", in the form greenDAO generates.
*/
public class DownCartoonBeanDao extends AbstractDao<DownCartoonBean, Long> {

    /**
     * createTable and dropTable spell this name out in their SQL instead of using the constant, so
     * a rename must touch all three.
     */
    public static final String TABLENAME = "DOWN_CARTOON_BEAN";

    /**
     * Properties of entity DownCartoonBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run 0 to 28 with no gap. Example: Urls has ordinal 9, so it is read at offset +
         * 9 and bound at index 10. Primitive types here go with NOT NULL columns; String and Long
         * properties may be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * DownloadState and DownloadBookState are plain ints; this class puts no fixed range on
         * their values.
         */
        public final static Property DownloadState = new Property(1, int.class, "downloadState", false, "DOWNLOAD_STATE");
        public final static Property DownloadBookState = new Property(2, int.class, "downloadBookState", false, "DOWNLOAD_BOOK_STATE");
        public final static Property Apk_down = new Property(3, String.class, "apk_down", false, "APK_DOWN");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property Bookid = new Property(5, int.class, "bookid", false, "BOOKID");
        public final static Property Down_ime = new Property(6, String.class, "down_ime", false, "DOWN_IME");
        public final static Property Chapter_id = new Property(7, int.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property Chapter_name = new Property(8, String.class, "chapter_name", false, "CHAPTER_NAME");
        /**
         * Declared as String because the column holds the converter's text; the entity itself
         * holds a List.
         */
        public final static Property Urls = new Property(9, String.class, "urls", false, "URLS");
        public final static Property Net_urls = new Property(10, String.class, "net_urls", false, "NET_URLS");
        /**
         * Stored as INTEGER: written as 1 or 0, read back as true for any nonzero value.
         */
        public final static Property Is_long = new Property(11, boolean.class, "is_long", false, "IS_LONG");
        public final static Property Indexs = new Property(12, String.class, "indexs", false, "INDEXS");
        public final static Property W = new Property(13, String.class, "w", false, "W");
        public final static Property H = new Property(14, String.class, "h", false, "H");
        public final static Property Book_name = new Property(15, String.class, "book_name", false, "BOOK_NAME");
        public final static Property Down_page = new Property(16, int.class, "down_page", false, "DOWN_PAGE");
        public final static Property All_down_page = new Property(17, int.class, "all_down_page", false, "ALL_DOWN_PAGE");
        public final static Property Book_down_number = new Property(18, int.class, "book_down_number", false, "BOOK_DOWN_NUMBER");
        public final static Property All_book_down_number = new Property(19, int.class, "all_book_down_number", false, "ALL_BOOK_DOWN_NUMBER");
        public final static Property Book_size = new Property(20, int.class, "book_size", false, "BOOK_SIZE");
        public final static Property Uid = new Property(21, String.class, "uid", false, "UID");
        public final static Property Token = new Property(22, String.class, "token", false, "TOKEN");
        public final static Property Book_img = new Property(23, String.class, "book_img", false, "BOOK_IMG");
        public final static Property Size = new Property(24, int.class, "size", false, "SIZE");
        public final static Property Prev_chapterid = new Property(25, int.class, "prev_chapterid", false, "PREV_CHAPTERID");
        public final static Property Next_chapterid = new Property(26, int.class, "next_chapterid", false, "NEXT_CHAPTERID");
        public final static Property Sequence = new Property(27, int.class, "sequence", false, "SEQUENCE");
        /**
         * Is_licked, the last property, is a boolean like Is_long and is stored the same way.
         */
        public final static Property Is_licked = new Property(28, boolean.class, "is_licked", false, "IS_LICKED");
    }

    /**
     * One converter per list column. A non-null list becomes a single string on write and is
     * parsed back on read; a null list never reaches the converter, since its column is left NULL
     * and read back as null.
     */
    private final ListStringConverter urlsConverter = new ListStringConverter();
    private final ListStringConverter net_urlsConverter = new ListStringConverter();
    private final ListStringConverter indexsConverter = new ListStringConverter();
    private final ListStringConverter wConverter = new ListStringConverter();
    private final ListStringConverter hConverter = new ListStringConverter();

    /**
     * Builds a DAO with no session; DaoSession uses the two-argument form.
     */
    public DownCartoonBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The form DaoSession uses, which ties this DAO to that session.
     */
    public DownCartoonBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: ifNotExists true yields CREATE TABLE IF NOT EXISTS "DOWN_CARTOON_BEAN" (...),
        // which does nothing on an existing table; with false, creating it a second time fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here follows the Properties ordinals. AUTOINCREMENT keeps SQLite from
        // reusing the id of a deleted row, and every primitive field maps to a NOT NULL column
        // because its getter cannot return null.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_CARTOON_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOWNLOAD_STATE\" INTEGER NOT NULL," + // 1: downloadState
                "\"DOWNLOAD_BOOK_STATE\" INTEGER NOT NULL," + // 2: downloadBookState
                "\"APK_DOWN\" TEXT," + // 3: apk_down
                "\"PATH\" TEXT," + // 4: path
                "\"BOOKID\" INTEGER NOT NULL," + // 5: bookid
                "\"DOWN_IME\" TEXT," + // 6: down_ime
                "\"CHAPTER_ID\" INTEGER NOT NULL," + // 7: chapter_id
                "\"CHAPTER_NAME\" TEXT," + // 8: chapter_name
                "\"URLS\" TEXT," + // 9: urls
                "\"NET_URLS\" TEXT," + // 10: net_urls
                "\"IS_LONG\" INTEGER NOT NULL," + // 11: is_long
                "\"INDEXS\" TEXT," + // 12: indexs
                "\"W\" TEXT," + // 13: w
                "\"H\" TEXT," + // 14: h
                "\"BOOK_NAME\" TEXT," + // 15: book_name
                "\"DOWN_PAGE\" INTEGER NOT NULL," + // 16: down_page
                "\"ALL_DOWN_PAGE\" INTEGER NOT NULL," + // 17: all_down_page
                "\"BOOK_DOWN_NUMBER\" INTEGER NOT NULL," + // 18: book_down_number
                "\"ALL_BOOK_DOWN_NUMBER\" INTEGER NOT NULL," + // 19: all_book_down_number
                "\"BOOK_SIZE\" INTEGER NOT NULL," + // 20: book_size
                "\"UID\" TEXT," + // 21: uid
                "\"TOKEN\" TEXT," + // 22: token
                "\"BOOK_IMG\" TEXT," + // 23: book_img
                "\"SIZE\" INTEGER NOT NULL," + // 24: size
                "\"PREV_CHAPTERID\" INTEGER NOT NULL," + // 25: prev_chapterid
                "\"NEXT_CHAPTERID\" INTEGER NOT NULL," + // 26: next_chapterid
                "\"SEQUENCE\" INTEGER NOT NULL," + // 27: sequence
                "\"IS_LICKED\" INTEGER NOT NULL);"); // 28: is_licked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error; with true it
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_CARTOON_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownCartoonBean entity) {
        // The statement is reused for many entities, so bindings are cleared first: a nullable
        // field that is skipped below then binds as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 as NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // value for _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Indexes are 1-based, one above each ordinal: downloadState has ordinal 1 and binds at 2.
        stmt.bindLong(2, entity.getDownloadState());
 
        stmt.bindLong(3, entity.getDownloadBookState());
 
        String apk_down = entity.getApk_down();
        if (apk_down != null) {
            stmt.bindString(4, apk_down);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
 
        // Primitive ints such as bookid are always bound, so a zero in the entity is stored as 0,
        // never as NULL.
        stmt.bindLong(6, entity.getBookid());
 
        String down_ime = entity.getDown_ime();
        if (down_ime != null) {
            stmt.bindString(7, down_ime);
        }
 
        stmt.bindLong(8, entity.getChapter_id());
 
        String chapter_name = entity.getChapter_name();
        if (chapter_name != null) {
            stmt.bindString(9, chapter_name);
        }
 
        // Raw List, passed to the converter as is; its string result is bound at index 10, and a
        // null list leaves the column NULL.
        List urls = entity.getUrls();
        if (urls != null) {
            stmt.bindString(10, urlsConverter.convertToDatabaseValue(urls));
        }
 
        List net_urls = entity.getNet_urls();
        if (net_urls != null) {
            stmt.bindString(11, net_urlsConverter.convertToDatabaseValue(net_urls));
        }
 
        // Booleans bind as 1 for true and 0 for false; readEntity turns any nonzero value back
        // into true.
        stmt.bindLong(12, entity.getIs_long() ? 1L: 0L);
 
        List indexs = entity.getIndexs();
        if (indexs != null) {
            stmt.bindString(13, indexsConverter.convertToDatabaseValue(indexs));
        }
 
        // w and h are lists of their own, each through its own converter, at indexes 14 and 15.
        List w = entity.getW();
        if (w != null) {
            stmt.bindString(14, wConverter.convertToDatabaseValue(w));
        }
 
        List h = entity.getH();
        if (h != null) {
            stmt.bindString(15, hConverter.convertToDatabaseValue(h));
        }
 
        String book_name = entity.getBook_name();
        if (book_name != null) {
            stmt.bindString(16, book_name);
        }
 
        // The counter fields at indexes 17 to 21 are bound in ordinal order; moving one means
        // moving its entry in Properties and in both readers too.
        stmt.bindLong(17, entity.getDown_page());
 
        stmt.bindLong(18, entity.getAll_down_page());
 
        stmt.bindLong(19, entity.getBook_down_number());
 
        stmt.bindLong(20, entity.getAll_book_down_number());
 
        stmt.bindLong(21, entity.getBook_size());
 
        // uid and token are stored as the given text; null leaves the column NULL.
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(22, uid);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(23, token);
        }
 
        String book_img = entity.getBook_img();
        if (book_img != null) {
            stmt.bindString(24, book_img);
        }
 
        stmt.bindLong(25, entity.getSize());
 
        stmt.bindLong(26, entity.getPrev_chapterid());
 
        stmt.bindLong(27, entity.getNext_chapterid());
 
        stmt.bindLong(28, entity.getSequence());
 
        // The last parameter, 29, matches the highest ordinal, 28.
        stmt.bindLong(29, entity.getIs_licked() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownCartoonBean entity) {
        // Same steps as the DatabaseStatement overload, for a plain Android SQLiteStatement; the
        // two must bind the same values at the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindLong(2, entity.getDownloadState());
 
        stmt.bindLong(3, entity.getDownloadBookState());
 
        String apk_down = entity.getApk_down();
        if (apk_down != null) {
            stmt.bindString(4, apk_down);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
 
        stmt.bindLong(6, entity.getBookid());
 
        String down_ime = entity.getDown_ime();
        if (down_ime != null) {
            stmt.bindString(7, down_ime);
        }
 
        stmt.bindLong(8, entity.getChapter_id());
 
        String chapter_name = entity.getChapter_name();
        if (chapter_name != null) {
            stmt.bindString(9, chapter_name);
        }
 
        List urls = entity.getUrls();
        if (urls != null) {
            stmt.bindString(10, urlsConverter.convertToDatabaseValue(urls));
        }
 
        List net_urls = entity.getNet_urls();
        if (net_urls != null) {
            stmt.bindString(11, net_urlsConverter.convertToDatabaseValue(net_urls));
        }
 
        stmt.bindLong(12, entity.getIs_long() ? 1L: 0L);
 
        List indexs = entity.getIndexs();
        if (indexs != null) {
            stmt.bindString(13, indexsConverter.convertToDatabaseValue(indexs));
        }
 
        List w = entity.getW();
        if (w != null) {
            stmt.bindString(14, wConverter.convertToDatabaseValue(w));
        }
 
        List h = entity.getH();
        if (h != null) {
            stmt.bindString(15, hConverter.convertToDatabaseValue(h));
        }
 
        String book_name = entity.getBook_name();
        if (book_name != null) {
            stmt.bindString(16, book_name);
        }
 
        stmt.bindLong(17, entity.getDown_page());
 
        stmt.bindLong(18, entity.getAll_down_page());
 
        stmt.bindLong(19, entity.getBook_down_number());
 
        stmt.bindLong(20, entity.getAll_book_down_number());
 
        stmt.bindLong(21, entity.getBook_size());
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(22, uid);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(23, token);
        }
 
        String book_img = entity.getBook_img();
        if (book_img != null) {
            stmt.bindString(24, book_img);
        }
 
        stmt.bindLong(25, entity.getSize());
 
        stmt.bindLong(26, entity.getPrev_chapterid());
 
        stmt.bindLong(27, entity.getNext_chapterid());
 
        stmt.bindLong(28, entity.getSequence());
 
        stmt.bindLong(29, entity.getIs_licked() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor; a NULL there reads as
        // a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownCartoonBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the all-fields constructor's parameter order, each read at offset plus
        // its ordinal; for example, with offset 3 the urls text is read at column 12. NULL text
        // columns become null, and NULL list columns skip the converter.
        DownCartoonBean entity = new DownCartoonBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // downloadState
            cursor.getInt(offset + 2), // downloadBookState
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // apk_down
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
            cursor.getInt(offset + 5), // bookid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // down_ime
            cursor.getInt(offset + 7), // chapter_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chapter_name
            cursor.isNull(offset + 9) ? null : urlsConverter.convertToEntityProperty(cursor.getString(offset + 9)), // urls
            cursor.isNull(offset + 10) ? null : net_urlsConverter.convertToEntityProperty(cursor.getString(offset + 10)), // net_urls
            cursor.getShort(offset + 11) != 0, // is_long
            cursor.isNull(offset + 12) ? null : indexsConverter.convertToEntityProperty(cursor.getString(offset + 12)), // indexs
            cursor.isNull(offset + 13) ? null : wConverter.convertToEntityProperty(cursor.getString(offset + 13)), // w
            cursor.isNull(offset + 14) ? null : hConverter.convertToEntityProperty(cursor.getString(offset + 14)), // h
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // book_name
            cursor.getInt(offset + 16), // down_page
            cursor.getInt(offset + 17), // all_down_page
            cursor.getInt(offset + 18), // book_down_number
            cursor.getInt(offset + 19), // all_book_down_number
            cursor.getInt(offset + 20), // book_size
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // uid
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // token
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // book_img
            cursor.getInt(offset + 24), // size
            cursor.getInt(offset + 25), // prev_chapterid
            cursor.getInt(offset + 26), // next_chapterid
            cursor.getInt(offset + 27), // sequence
            cursor.getShort(offset + 28) != 0 // is_licked
        );
        // Returns a new object on each call; looking up or caching it in the identity scope is
        // left to the base class.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownCartoonBean entity, int offset) {
        // Refreshes an existing object through its setters, overwriting every field, including
        // setting nullable ones to null when the row holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDownloadState(cursor.getInt(offset + 1));
        entity.setDownloadBookState(cursor.getInt(offset + 2));
        entity.setApk_down(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookid(cursor.getInt(offset + 5));
        entity.setDown_ime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChapter_id(cursor.getInt(offset + 7));
        entity.setChapter_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // The five list setters get null when the column is NULL and the converter's parsed list
        // otherwise.
        entity.setUrls(cursor.isNull(offset + 9) ? null : urlsConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setNet_urls(cursor.isNull(offset + 10) ? null : net_urlsConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        // Reading as short and comparing with 0 turns the stored 1 or 0 back into a boolean.
        entity.setIs_long(cursor.getShort(offset + 11) != 0);
        entity.setIndexs(cursor.isNull(offset + 12) ? null : indexsConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setW(cursor.isNull(offset + 13) ? null : wConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        entity.setH(cursor.isNull(offset + 14) ? null : hConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setBook_name(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDown_page(cursor.getInt(offset + 16));
        entity.setAll_down_page(cursor.getInt(offset + 17));
        entity.setBook_down_number(cursor.getInt(offset + 18));
        entity.setAll_book_down_number(cursor.getInt(offset + 19));
        entity.setBook_size(cursor.getInt(offset + 20));
        entity.setUid(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setToken(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setBook_img(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSize(cursor.getInt(offset + 24));
        entity.setPrev_chapterid(cursor.getInt(offset + 25));
        entity.setNext_chapterid(cursor.getInt(offset + 26));
        entity.setSequence(cursor.getInt(offset + 27));
        entity.setIs_licked(cursor.getShort(offset + 28) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownCartoonBean entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it in the entity lets later updates and
        // deletes find that row, and the returned value is used as the key for the identity scope.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownCartoonBean entity) {
        // Accepts a null entity and returns null; an entity whose id is still null has no key yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownCartoonBean entity) {
        // Unlike getKey this reads the id directly, so the entity must not be null; true means the
        // entity already has an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that loaded entities can be updated in place, which the
        // setter-based readEntity overload provides.
        return true;
    }
    
}
