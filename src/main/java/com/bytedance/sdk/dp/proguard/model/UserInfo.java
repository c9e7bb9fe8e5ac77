package com.bytedance.sdk.dp.proguard.model;

/**
 * The result of a follow or unfollow: the reply's code, the author's id, whether the relation was
 * created, the server's description and the author as it is now.
 */
public class UserInfo {

    private int code;
    private String userId;
    private boolean create;
    private String description;
    private Author author;

    public void setCode(int code) {
        this.code = code;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }
}
