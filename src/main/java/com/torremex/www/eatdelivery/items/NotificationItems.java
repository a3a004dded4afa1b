/*
 * Models a notification list response read by Gson: an unread count, a list of entries built as
 * the inner NotificationList class, IsSucceeded and an Errors value. Every field in both classes
 * is boxed, so any missing key leaves null. Getters and setters only move values in and out.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationItems {


    /**
     * Taken from the server as sent; nothing here derives it from the entries' IsReaded flags. The
     * count and the flags only agree if the response makes them agree.
     */
    @SerializedName("NumberofUnreadNotification")
    @Expose
    private Integer numberofUnreadNotification;
    @SerializedName("NotificationList")
    @Expose
    private List<NotificationList> notificationList = null;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    /**
     * Typed as Object, so Gson accepts any JSON shape here: an object becomes a map, an array a
     * list and a number a Double. Callers must check the runtime type before casting.
     */
    @SerializedName("Errors")
    @Expose
    private Object errors;

    public Integer getNumberofUnreadNotification() {
        return numberofUnreadNotification;
    }

    public void setNumberofUnreadNotification(Integer numberofUnreadNotification) {
        this.numberofUnreadNotification = numberofUnreadNotification;
    }

    public List<NotificationList> getNotificationList() {
        return notificationList;
    }

    public void setNotificationList(List<NotificationList> notificationList) {
        this.notificationList = notificationList;
    }

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    public Object getErrors() {
        return errors;
    }

    public void setErrors(Object errors) {
        this.errors = errors;
    }

    public class NotificationList {

        @SerializedName("Id")
        @Expose
        private Integer id;
        @SerializedName("Subject")
        @Expose
        private String subject;
        @SerializedName("Message")
        @Expose
        private String message;
        /**
         * TriggerTypeId and TriggerId are kept as two separate boxed integers, and no lookup here
         * ties them to other models.
         */
        @SerializedName("TriggerTypeId")
        @Expose
        private Integer triggerTypeId;
        @SerializedName("TriggerId")
        @Expose
        private Integer triggerId;
        @SerializedName("IsReaded")
        @Expose
        private Boolean isReaded;
        /**
         * Stored as the raw JSON string, without date parsing.
         */
        @SerializedName("CreationDate")
        @Expose
        private String creationDate;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Integer getTriggerTypeId() {
            return triggerTypeId;
        }

        public void setTriggerTypeId(Integer triggerTypeId) {
            this.triggerTypeId = triggerTypeId;
        }

        public Integer getTriggerId() {
            return triggerId;
        }

        public void setTriggerId(Integer triggerId) {
            this.triggerId = triggerId;
        }

        public Boolean getIsReaded() {
            return isReaded;
        }

        public void setIsReaded(Boolean isReaded) {
            this.isReaded = isReaded;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public void setCreationDate(String creationDate) {
            this.creationDate = creationDate;
        }

    }

}
