package app.util;

import app.storage.LikeBeanRepository;

import com.brimenex.app.mainpage.bean.PraiseRecord;

/**
 * Which chapters and comments this device has liked, kept in the like table. The key carries the
 * type, so a chapter and a comment with the same id do not clash.
 */
public class PraiseCache {

    private static String getKey(String id, boolean isComment) {
        // For example, id "12" gives "comment_12" or "chapter_12".
        return (isComment ? "comment_" : "chapter_") + id;
    }

    public static boolean isPraise(String id, boolean isComment) {
        try {
            return LikeBeanRepository.queryLikeOneBean(getKey(id, isComment)) != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void commentAddPriaseCacheAction(String id, boolean isComment) {
        try {
            // Checks before inserting so each key has at most one record, and a repeated like adds
            // nothing.
            if (!isPraise(id, isComment)) {
                int type = isComment ? PraiseRecord.TYPE_COMMENT_PRAISE : PraiseRecord.TYPE_CHAPTER_PRAISE;
                LikeBeanRepository.insertLikeBean(new PraiseRecord(null, type, getKey(id, isComment), id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void commentDelPriaseCacheAction(String id, boolean isComment) {
        try {
            PraiseRecord record = LikeBeanRepository.queryLikeOneBean(getKey(id, isComment));
            // Removing a like that was never stored does nothing.
            if (record != null) {
                LikeBeanRepository.deleteLikeBean(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
