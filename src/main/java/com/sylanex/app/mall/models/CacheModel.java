package com.sylanex.app.mall.models;

import java.util.Date;

/**
 * Entity mapped to table "CACHE_MODEL". :缓存配置
 */
public class CacheModel {

    /**
     * Boxed so that null means not yet stored, and SQLite assigns the key on insert.
     */
    public Long Id;
    public String Key;
    /** Not-null value. :内容 */
    public String Content;
    /** Not-null value. :过期时间 */
    public Date Expire;

    public CacheModel() {
    }

    /**
     * Content and Expire must be non-null before insert. The DAO binds both without a check, so a
     * null makes the insert throw.
     */
    public CacheModel(Long Id, String Key, String Content, Date Expire) {
        this.Id = Id;
        this.Key = Key;
        this.Content = Content;
        this.Expire = Expire;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    /** Not-null value. :内容 */
    public String getContent() {
        return Content;
    }

    /** Not-null value. :内容 */
    public void setContent(String Content) {
        this.Content = Content;
    }

    /** Not-null value. :过期时间 */
    public Date getExpire() {
        return Expire;
    }

    /** Not-null value. :过期时间 */
    public void setExpire(Date Expire) {
        this.Expire = Expire;
    }
}
