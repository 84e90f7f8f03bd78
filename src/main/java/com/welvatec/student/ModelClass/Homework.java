/*
 * Data holder for one homework record, created through the empty constructor and filled by the
 * database mapper from keys that match the field names. It carries the homework text, the image
 * and video URLs, the subject, teacher, class and section ids that tie it to other records, and
 * its creation time.
 */
package com.welvatec.student.ModelClass;

/**
 * One child of HomeWork/<classId>; timestamp is epoch milliseconds.
 */
public class Homework {
    private String title;
    private String body;
    private String image;
    private String videoUrl;
    private String subjectId;
    private String teacherId;
    private String classId;
    private String sectionId;
    private long timestamp;

    public Homework() {
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getClassId() {
        return classId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
