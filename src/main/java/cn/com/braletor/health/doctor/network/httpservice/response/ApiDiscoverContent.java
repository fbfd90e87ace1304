/*
 * Holds one item of content for a discovery list, filled through its setters, and orders items by
 * index so that sorting a list of them puts them in display order.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import android.support.annotation.NonNull;

/**
 * 发现界面内容模型
 */
public class ApiDiscoverContent implements Comparable<ApiDiscoverContent> {

    /**
     * Comparing this with the boxed contentType using == unboxes contentType and throws
     * NullPointerException when it is null; calling equals with this constant, autoboxed to Byte,
     * gives false instead.
     */
    public static final byte CONTENT_TYPE_URL = 3;
    private String image; //图片URL
    private Byte size;  //图片大小
    private int index; //图片的顺序
    private Boolean isNew; //是否为新内容
    private String title; //内容标题
    private Byte contentType; //内容类型：3.URL链接
    private String content; //根据不同的类型，内容不同
    /**
     * Boxed like isNew, so it is null until a value is set, and unboxing it then throws
     * NullPointerException.
     */
    private Boolean isHot;

    public String getContent() {
        return content;
    }

    public Byte getContentType() {
        return contentType;
    }

    public String getImage() {
        return image;
    }

    public int getIndex() {
        return index;
    }

    public Boolean getIsHot() {
        return isHot;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public Byte getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(Byte contentType) {
        this.contentType = contentType;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsHot(Boolean hot) {
        isHot = hot;
    }

    public void setIsNew(Boolean aNew) {
        isNew = aNew;
    }

    public void setSize(Byte size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ApiDiscoverContent{" +
                "image='" + image + '\'' +
                ", size=" + size +
                ", index=" + index +
                ", isNew=" + isNew +
                ", title='" + title + '\'' +
                ", contentType=" + contentType +
                ", content='" + content + '\'' +
                ", isHot=" + isHot +
                '}';
    }

    /**
     * Compares only index, in ascending order: index 2 against 5 gives -1, 5 against 2 gives 1,
     * and two items with the same index give 0 even when their other fields differ.
     */
    @Override
    public int compareTo(@NonNull ApiDiscoverContent o) {
        // The identity check is a shortcut; the index test alone would also give 0 for the same
        // object.
        if (this == o || index == o.index) {
            return 0;
        }

        return index > o.index ? 1 : -1;
    }
}
