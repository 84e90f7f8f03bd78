/*
 * Data holder for one admin notification, created empty and filled by name from the
 * notificationTitle, notificationBody and timestamp keys.
 */
package com.welvatec.student.ModelClass;

/**
 * One child of AdminNotifications; timestamp is epoch milliseconds.
 */
public class Notifications {
    private String notificationTitle;
    private String notificationBody;
    private long timestamp;

    public Notifications() {
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationBody() {
        return notificationBody;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
