/*
 * Holds one process-wide update record that the update check fills through the setters and that
 * BottomNavigationActivity reads once its tabs are built. It starts with status 0 and null text,
 * so no dialog is offered until a status above 0 is set.
 */
package com.pelnelix.ventures.navigation.bean;

/**
 * A newer version found by the update check: status 2 is a forced update, 1 an optional one,
 * 0 none.
 */
public class UpdateInformation {
    /**
     * Created eagerly, so getInstance never returns null and every caller shares the same record.
     */
    private static final UpdateInformation INSTANCE = new UpdateInformation();
    private int status;
    private String title;
    private String content;
    private String updateUrl;

    public static UpdateInformation getInstance() {
        return INSTANCE;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
