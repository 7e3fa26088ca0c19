/*
 * Tags each node with nType, so one sorted list can hold HEAD, TAIL, BOOK_HEAD and BOOK_ITEM nodes
 * together. A node can point to a header node and to its chapter's ChapterDetail, which is how a
 * page knows the chapter it belongs to. compareTo looks at index alone, so sorting puts nodes in
 * page order, and two nodes with the same index compare as equal whatever their other fields hold.
 */
package com.brimenex.app.mainpage.bean;

import com.brimenex.app.base.BaseBean;

import java.io.Serializable;

/**
 * One page image of a chapter, and a node of the reader's list. name, width, height, index and
 * bytes come from the server; the offsets, size, node type, ad flag, header node and chapter are
 * set by the reader. Nodes sort by index.
 */
public class ReadModel extends BaseBean implements Comparable<ReadModel>, Serializable {

    public enum NodeType {
        HEAD, TAIL, BOOK_HEAD, BOOK_ITEM
    }

    /**
     * The node types under a second name.
     */
    public interface Type {
        /**
         * Interface fields are implicitly public static final, so Type.HEAD is the very same
         * constant as NodeType.HEAD and either one works with ==.
         */
        NodeType HEAD = NodeType.HEAD;
        NodeType TAIL = NodeType.TAIL;
        NodeType BOOK_HEAD = NodeType.BOOK_HEAD;
        NodeType BOOK_ITEM = NodeType.BOOK_ITEM;
    }

    private String name;
    private int width;
    private int height;
    private int index;
    private int bytes;
    private int offset;
    private int offset_local;
    private int size;
    private boolean ad;
    private ReadModel headerNode;
    private ChapterDetail readBean;
    private NodeType nType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getBytes() {
        return bytes;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset_local() {
        return offset_local;
    }

    public void setOffset_local(int offset_local) {
        this.offset_local = offset_local;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public void setHeaderNode(ReadModel headerNode) {
        this.headerNode = headerNode;
    }

    public ChapterDetail getReadBean() {
        return readBean;
    }

    public void setReadBean(ChapterDetail readBean) {
        this.readBean = readBean;
    }

    public NodeType getnType() {
        return nType;
    }

    public void setnType(NodeType nType) {
        this.nType = nType;
    }

    @Override
    public int compareTo(ReadModel another) {
        // Uses comparisons rather than subtraction, which could overflow for far-apart values. For
        // example, index 3 against 5 gives -1, 5 against 5 gives 0, and 7 against 5 gives 1.
        return index < another.index ? -1 : (index == another.index ? 0 : 1);
    }
}
