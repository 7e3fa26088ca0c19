/*
 * Lets a search result pass between screens as a Parcelable. writeToParcel writes the five
 * strings, then author and tags as Serializable values, and the Parcel constructor, called by
 * CREATOR, reads them back in that same order. A field added to one method must go at the same
 * position in the other, or every later value is read from the wrong slot.
 */
package com.brimenex.app.mainpage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimenex.app.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A comic found by a search. id, hot and like_count are kept as text because they go straight to
 * a page call and to text views.
 */
public class SearchBean extends BaseBean implements Parcelable {
    private String id;
    private String name;
    private String cover;
    private String hot;
    private String like_count;
    private AuthorBean author;
    private List<TagBean> tags;

    public SearchBean() {
    }

    @SuppressWarnings("unchecked")
    protected SearchBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        cover = in.readString();
        hot = in.readString();
        like_count = in.readString();
        author = (AuthorBean) in.readSerializable();
        // The cast is unchecked, hence the annotation; the object read back is the ArrayList
        // written below, or null.
        tags = (List<TagBean>) in.readSerializable();
    }

    public static final Creator<SearchBean> CREATOR = new Creator<SearchBean>() {
        @Override
        public SearchBean createFromParcel(Parcel in) {
            return new SearchBean(in);
        }

        @Override
        public SearchBean[] newArray(int size) {
            return new SearchBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because nothing written holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(hot);
        dest.writeString(like_count);
        dest.writeSerializable(author);
        // Copied into an ArrayList because the List type is not itself Serializable while
        // ArrayList is; a null list goes out as null and comes back as null.
        dest.writeSerializable(tags == null ? null : new ArrayList<TagBean>(tags));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getHot() {
        return hot;
    }

    public String getLike_count() {
        return like_count;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public List<TagBean> getTags() {
        return tags;
    }
}
