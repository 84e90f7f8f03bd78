/*
 * Stand-in for Firebase sign-in (no registry here serves it). Its rule: an email with a name
 * before its '@' and a non-empty password sign in, and the user's uid is that name, so the student
 * record of "ali@school.test" lives at Students/ali. Anything else fails with the reason.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email.indexOf('@') < 1) {
            return new Task<>(new IllegalArgumentException("The email address is badly formatted."));
        }
        if (password.isEmpty()) {
            return new Task<>(new IllegalArgumentException("The password is invalid."));
        }
        // The uid is the email's name part, unlike Firebase, which assigns its own uid.
        currentUser = new FirebaseUser(email.substring(0, email.indexOf('@')));
        return new Task<>(null);
    }
}
