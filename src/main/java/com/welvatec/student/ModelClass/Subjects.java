/*
 * Maps one subject record: the subjectId that other records refer to, and its display name.
 */
package com.welvatec.student.ModelClass;

/**
 * One child of Subjects/<classId>.
 */
public class Subjects {
    private String subjectId;
    private String subjectName;

    public Subjects() {
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
