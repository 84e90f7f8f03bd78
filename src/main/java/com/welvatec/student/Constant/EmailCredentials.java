package com.welvatec.student.Constant;

/**
 * Sender address, a compile-time constant shared by every caller, and its password, read from the
 * mail.smtp.password setting so that it is not built into the app.
 */
public class EmailCredentials {
    public static final String EMAIL = "sender@mail.example";
    public static final String PASSWORD = System.getProperty("mail.smtp.password");
}
