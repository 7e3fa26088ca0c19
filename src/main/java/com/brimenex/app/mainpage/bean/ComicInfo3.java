package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;
import java.util.List;

/**
 * The comic of an update entry, a comment record or a message; its name comes as title.
 */
public class ComicInfo3 extends BaseBean {
    private int id;
    /**
     * The comic's name. Read it with getTitle, because this class has no name field.
     */
    private String title;
    private String cover;
    private String status_img;
    private List<TagBean> tags;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getStatus_img() {
        return status_img;
    }

    /**
     * Same TagBean list type as in MainRankingBean and SearchBean.
     */
    public List<TagBean> getTags() {
        return tags;
    }
}
