package com.welvatec.student.Constant;

/**
 * Sender address and password, held as compile-time constants shared by every caller.
 */
public class EmailCredentials {
    public static final String EMAIL = "sender@mail.example";
    public static final String PASSWORD = "YOUR_EMAIL_PASSWORD";
}
