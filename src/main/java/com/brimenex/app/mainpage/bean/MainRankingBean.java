/*
 * Holds one ranking or more-list row, with the author as a nested AuthorBean and the tags as a
 * list of TagBean; with no setters, the nested objects stay exactly as the parser built them.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;
import java.util.List;

/**
 * A comic in a ranking or more list.
 */
public class MainRankingBean extends BaseBean {
    private int id;
    private String name;
    private String cover;
    private String latest_chapter_name;
    private AuthorBean author;
    private List<TagBean> tags;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getLatest_chapter_name() {
        return latest_chapter_name;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public List<TagBean> getTags() {
        return tags;
    }
}
