/*
 * Holds one app's store listing as a mutable bean whose snake_case field names match the keys of
 * the store server's JSON reply. MineActivity keeps a single instance, and its parseJSON copies
 * ten keys into it through the setters. Fields that parseJSON does not copy keep their Java
 * defaults (null, 0, 0.0, false). Two nested beans group the photo list and the category record,
 * and the references to them stay null until setPhotos or setCategory is called. No method
 * validates or converts a value, so the text the JSON carried is stored as it is.
 */
package com.bralano.appstore.mine;

import java.util.List;

/**
 * 软件实体类(用于appstore服务器json获取对比所用)
 */
public class BralanoAppStoreEntity {

    private String app_developer;
    private String app_download_path;
    /**
     * app_id is an int while versionCode is a String, so any numeric comparison of versions needs
     * the caller to parse versionCode itself.
     */
    private int app_id;
    private String app_introduction;
    /**
     * parseJSON fills this with getDouble, which also accepts an integer value, so 12 is stored as
     * 12.0.
     */
    private double app_size;
    private String authority;
    private CategoryBean category;
    private String comments_url;
    private int download_count;
    private String icon_url;
    private String language;
    /**
     * Both timestamps are kept as raw text; nothing here parses or compares them.
     */
    private String last_edit_timestamp;
    private String name;
    private String packagename;
    private PhotosBean photos;
    private String qrcode_path;
    /**
     * parseJSON fills this with getInt, so a fractional value such as 4.5 would be stored as 4.
     */
    private int score;
    private String system_support;
    private String timestamp;
    /**
     * The boolean is read through isTop rather than getTop, following the bean naming for boolean
     * properties.
     */
    private boolean top;
    private String url;
    private String version;
    /**
     * Kept as text. MineActivity.parseJSON converts it with Integer.parseInt, so "12" becomes 12.
     * A non-numeric value throws NumberFormatException, which the JSONException handler there does
     * not catch.
     */
    private String versionCode;

    public String getApp_developer() {
        return app_developer;
    }

    public void setApp_developer(String app_developer) {
        this.app_developer = app_developer;
    }

    public String getApp_download_path() {
        return app_download_path;
    }

    public void setApp_download_path(String app_download_path) {
        this.app_download_path = app_download_path;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public String getApp_introduction() {
        return app_introduction;
    }

    public void setApp_introduction(String app_introduction) {
        this.app_introduction = app_introduction;
    }

    public double getApp_size() {
        return app_size;
    }

    public void setApp_size(double app_size) {
        this.app_size = app_size;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public CategoryBean getCategory() {
        return category;
    }

    public void setCategory(CategoryBean category) {
        this.category = category;
    }

    public String getComments_url() {
        return comments_url;
    }

    public void setComments_url(String comments_url) {
        this.comments_url = comments_url;
    }

    public int getDownload_count() {
        return download_count;
    }

    public void setDownload_count(int download_count) {
        this.download_count = download_count;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLast_edit_timestamp() {
        return last_edit_timestamp;
    }

    public void setLast_edit_timestamp(String last_edit_timestamp) {
        this.last_edit_timestamp = last_edit_timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public PhotosBean getPhotos() {
        return photos;
    }

    public void setPhotos(PhotosBean photos) {
        this.photos = photos;
    }

    public String getQrcode_path() {
        return qrcode_path;
    }

    public void setQrcode_path(String qrcode_path) {
        this.qrcode_path = qrcode_path;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getSystem_support() {
        return system_support;
    }

    public void setSystem_support(String system_support) {
        this.system_support = system_support;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public static class PhotosBean {
        /**
         * The wildcard leaves the element type open, so a reader must cast each element.
         */
        private List<?> url;

        public List<?> getUrl() {
            return url;
        }

        public void setUrl(List<?> url) {
            this.url = url;
        }
    }

    /**
     * The outer class holds only a reference to this bean, which groups three strings.
     */
    public static class CategoryBean {

        private String kind;
        private String name;
        private String url;

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
