/*
 * Stand-in for Firebase sign-in's AuthResult (see FirebaseAuth); the app only asks whether the
 * sign-in succeeded.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
