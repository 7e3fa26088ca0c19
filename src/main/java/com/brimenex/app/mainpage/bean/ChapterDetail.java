/*
 * Carries one chapter's data: its id, names, cover and date strings, a list of ReadModel images,
 * the owning comic's id and cover, the previous and next chapter ids, sequence, price and
 * counters. It also holds a group of boolean flags and nested ChapterAssets and ComicInfo2
 * objects. Each accessor reads or writes one field directly, with no checks and no derived values.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Being Serializable means any non-null ReadModel, ChapterAssets or ComicInfo2 held here must also
 * be serializable, or Java serialization of this object fails.
 */
public class ChapterDetail extends BaseBean implements Serializable{
	/**
	 * The fields are package-private, so classes in this package can reach them without going
	 * through the getters.
	 */
	int id;
	/**
	 * The created, updated and publish dates are all plain strings, and nothing here parses them.
	 */
	String created_at,updated_at,name,cover;
	List<ReadModel> images;
	/**
	 * Primitive ints default to 0, so an unset prev_chapterid or next_chapterid reads as 0 rather
	 * than null.
	 */
	int comicid,prev_chapterid,next_chapterid,sequence;
	String comic_cover,publish_at;
	/**
	 * Each of these flags reads false until its setter is called.
	 */
	boolean is_long,need_charge,autobuy,can_read,is_subscribe;
	int price,like_count,comment_count;
	/**
	 * assets and comic are object references and stay null until they are assigned.
	 */
	ChapterAssets assets;
	String book_name;
	ComicInfo2 comic;

	public ChapterAssets getAssets() {
		return assets;
	}

	public ComicInfo2 getComic() {
		return comic;
	}

	public void setComic(ComicInfo2 comic) {
		this.comic = comic;
	}

	public void setAssets(ChapterAssets assets) {
		this.assets = assets;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public String getComic_cover() {
		return comic_cover;
	}

	public void setComic_cover(String comic_cover) {
		this.comic_cover = comic_cover;
	}

	public boolean isAutobuy() {
		return autobuy;
	}

	public void setAutobuy(boolean autobuy) {
		this.autobuy = autobuy;
	}

	public boolean isCan_read() {
		return can_read;
	}

	public void setCan_read(boolean can_read) {
		this.can_read = can_read;
	}

	public boolean isNeed_charge() {
		return need_charge;
	}

	public void setNeed_charge(boolean need_charge) {
		this.need_charge = need_charge;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public boolean isIs_long() {
		return is_long;
	}

	public void setIs_long(boolean is_long) {
		this.is_long = is_long;
	}

	public String getBook_name() {
		return book_name;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public boolean isIs_subscribe() {return is_subscribe; }

	public void setIs_subscribe(boolean s)
	{
		this.is_subscribe = s;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it are seen by this object.
	 */
	public List<ReadModel> getImages() {
		return images;
	}

	public void setImages(List<ReadModel> images) {
		this.images = images;
	}

	public int getComicid() {
		return comicid;
	}

	public void setComicid(int comicid) {
		this.comicid = comicid;
	}

	public int getPrev_chapterid() {
		return prev_chapterid;
	}

	public void setPrev_chapterid(int prev_chapterid) {
		this.prev_chapterid = prev_chapterid;
	}

	public int getNext_chapterid() {
		return next_chapterid;
	}

	public void setNext_chapterid(int next_chapterid) {
		this.next_chapterid = next_chapterid;
	}

	public String getPublish_at() {
		return publish_at;
	}

	public void setPublish_at(String publish_at) {
		this.publish_at = publish_at;
	}

	public int getLike_count() {
		return like_count;
	}

	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}
}
