package com.welvatec.student.ModelClass;

/**
 * One child of News: a headline and its text.
 */
public class News {
    private String title;
    private String body;

    /**
     * Needed for Firebase mapping; a missing child leaves its field null.
     */
    public News() {
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
