package com.sylanex.app.mall.models;

/**
 * Entity mapped to table "AD_MODEL". :广告
 */
public class AdModel {

    /**
     * Boxed so that null means not yet inserted. The DAO then leaves the key unbound and SQLite
     * assigns it.
     */
    public Long Id;
    /** :代码 */
    public String Code;
    /** Not-null value. :广告展示时间 */
    public int AppShowTime;

    public AdModel() {
    }

    /**
     * The argument order matches the column order the DAO reads: Id, Code, AppShowTime.
     */
    public AdModel(Long Id, String Code, int AppShowTime) {
        this.Id = Id;
        this.Code = Code;
        this.AppShowTime = AppShowTime;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    /** :代码 */
    public String getCode() {
        return Code;
    }

    /** :代码 */
    public void setCode(String Code) {
        this.Code = Code;
    }

    /** Not-null value. :广告展示时间 */
    public int getAppShowTime() {
        return AppShowTime;
    }

    /** Not-null value. :广告展示时间 */
    public void setAppShowTime(int AppShowTime) {
        this.AppShowTime = AppShowTime;
    }
}
