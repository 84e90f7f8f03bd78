/*
 * Sends a fixed subscription-confirmation mail over authenticated SMTP with STARTTLS on a
 * background thread, then reports the result on the main thread. doInBackground builds the session
 * properties and supplies the account credentials through an Authenticator. It returns whether
 * Transport.send completed. onPostExecute turns that boolean into one of two toasts.
 */
package com.welvatec.student.SendEmail;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welvatec.student.Constant.EmailCredentials;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends the subscription mail from EmailCredentials' account to the given address off the main
 * thread, then tells the result with a Toast. The SMTP server is the system properties
 * mail.smtp.host and mail.smtp.port, by default the mail provider's.
 */
public class HomeSendMail extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private String email;

    public HomeSendMail(Context context, String email) {
        this.context = context;
        this.email = email;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Properties props = new Properties();
        // Host and port can be overridden through JVM system properties, which the tests use to
        // point the mail at a local server; without them the built-in defaults apply.
        props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
        props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");

        // The Authenticator is consulted when the server asks for a login, which setting
        // mail.smtp.auth to true brings about.
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(EmailCredentials.EMAIL, EmailCredentials.PASSWORD);
            }
        });
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(EmailCredentials.EMAIL));
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            message.setSubject("Subscription confirmed");
            message.setText("You are subscribed to the school's news. It will reach you at this address.");
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        Toast.makeText(context, sent ? "Subscribed successfully" : "Subscription mail could not be sent", Toast.LENGTH_SHORT).show();
    }
}
