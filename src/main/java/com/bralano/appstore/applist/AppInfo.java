/*
 * Holds one page of the app catalogue: a count, page links and a list of AppsBean entries, each
 * with a nested CategoryBean and PhotosBean. Every class here is a plain bean with private fields
 * and getter/setter pairs and no logic. AppListActivity fills AppsBean instances one setter at a
 * time from parsed JSON, using field names that match the JSON keys it reads. It then passes
 * selected values on to the detail screen.
 */
package com.bralano.appstore.applist;

import java.util.List;

public class AppInfo {

    /**
     * Defaults to 0 until setCount is called; AppListActivity never sets it.
     */
    private int count;
    private String first_page;
    private String last_page;
    /**
     * Typed as Object, so it holds any assigned value. AppListActivity reads next_page straight
     * from the JSON instead and treats the text "null" as the last page.
     */
    private Object next_page;
    private Object pre_page;
    /**
     * Null until setApps is called; AppListActivity keeps its own list instead of filling this
     * one.
     */
    private List<AppsBean> apps;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFirst_page() {
        return first_page;
    }

    public void setFirst_page(String first_page) {
        this.first_page = first_page;
    }

    public String getLast_page() {
        return last_page;
    }

    public void setLast_page(String last_page) {
        this.last_page = last_page;
    }

    public Object getNext_page() {
        return next_page;
    }

    public void setNext_page(Object next_page) {
        this.next_page = next_page;
    }

    public Object getPre_page() {
        return pre_page;
    }

    public void setPre_page(Object pre_page) {
        this.pre_page = pre_page;
    }

    public List<AppsBean> getApps() {
        return apps;
    }

    public void setApps(List<AppsBean> apps) {
        this.apps = apps;
    }

    /**
     * One catalogue entry. AppListActivity sets only name, app_download_path, version,
     * app_introduction, score, app_size, versionCode, download_count, icon_url and packagename.
     * The other fields stay null, 0 or false.
     */
    public static class AppsBean {

        private String version;
        private String comments_url;
        private String url;
        /**
         * Defaults to false when never set.
         */
        private boolean top;
        /**
         * Passed to the detail screen as app_star and shown as the RatingBar rating.
         */
        private int score;
        /**
         * Used to look up the installed version code for the update check.
         */
        private String packagename;
        /**
         * Filled from JSON getDouble, so integer sizes arrive as whole-number doubles.
         */
        private double app_size;
        /**
         * Raw text. The detail screen drops 3 leading and 6 trailing characters when it is at
         * least 9 characters long.
         */
        private String app_introduction;
        private String last_edit_timestamp;
        private CategoryBean category;
        private String name;
        private String timestamp;
        /**
         * Serves as the download URL and also as the source of the local APK file name.
         */
        private String app_download_path;
        private String language;
        /**
         * Kept as a String. The list click parses it with Integer.parseInt, an empty string gives
         * 0, and non-numeric text throws NumberFormatException. For example, "12" becomes 12,
         * which is compared with the installed version code.
         */
        private String versionCode;
        private String authority;
        /**
         * Filled from JSON getInt; defaults to 0 when unset.
         */
        private int download_count;
        private int app_id;
        /**
         * Loaded as the detail icon and also inserted as the second banner image.
         */
        private String icon_url;
        private String app_developer;
        private PhotosBean photos;
        private String qrcode_path;
        private String system_support;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getComments_url() {
            return comments_url;
        }

        public void setComments_url(String comments_url) {
            this.comments_url = comments_url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isTop() {
            return top;
        }

        public void setTop(boolean top) {
            this.top = top;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public double getApp_size() {
            return app_size;
        }

        public void setApp_size(double app_size) {
            this.app_size = app_size;
        }

        public String getApp_introduction() {
            return app_introduction;
        }

        public void setApp_introduction(String app_introduction) {
            this.app_introduction = app_introduction;
        }

        public String getLast_edit_timestamp() {
            return last_edit_timestamp;
        }

        public void setLast_edit_timestamp(String last_edit_timestamp) {
            this.last_edit_timestamp = last_edit_timestamp;
        }

        public CategoryBean getCategory() {
            return category;
        }

        public void setCategory(CategoryBean category) {
            this.category = category;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getApp_download_path() {
            return app_download_path;
        }

        public void setApp_download_path(String app_download_path) {
            this.app_download_path = app_download_path;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public String getAuthority() {
            return authority;
        }

        public void setAuthority(String authority) {
            this.authority = authority;
        }

        public int getDownload_count() {
            return download_count;
        }

        public void setDownload_count(int download_count) {
            this.download_count = download_count;
        }

        public int getApp_id() {
            return app_id;
        }

        public void setApp_id(int app_id) {
            this.app_id = app_id;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getApp_developer() {
            return app_developer;
        }

        public void setApp_developer(String app_developer) {
            this.app_developer = app_developer;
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

        public String getSystem_support() {
            return system_support;
        }

        public void setSystem_support(String system_support) {
            this.system_support = system_support;
        }

        /**
         * Nested object for an entry's category; nothing shown here fills it, so getCategory
         * returns null unless setCategory is called.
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

        /**
         * Wraps the entry's photo list. The List<?> type gives read access to elements as Object
         * only, and it accepts only null when added through that type.
         */
        public static class PhotosBean {
            private List<?> url;

            public List<?> getUrl() {
                return url;
            }

            public void setUrl(List<?> url) {
                this.url = url;
            }
        }
    }
}
