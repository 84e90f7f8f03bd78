/*
 * Signs a student in with Firebase email and password auth and moves on to the dashboard. onCreate
 * checks for an existing session first and skips the form entirely. Otherwise the click handler
 * requires both fields to be non-empty before starting the asynchronous sign-in. Its completion
 * either opens the dashboard or shows the error message. openDashboard finishes this activity, so
 * Back does not return to the login screen.
 */
package com.welvatec.student.Auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.welvatec.student.Dashboard.HomeDashboardActivity;
import com.welvatec.student.R;

/**
 * Launcher: signs a student in with email and password and opens the dashboard. A student who is
 * already signed in goes straight on.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText email, password;
    private Button loginBtn;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();
        // Checked before setContentView, so a signed-in user never inflates the login layout and
        // the view fields stay null.
        if (mAuth.getCurrentUser() != null) {
            openDashboard();
            return;
        }
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        loginBtn = findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == loginBtn) {
            // Only the email is trimmed; the password is sent exactly as typed, spaces included.
            String mail = email.getText().toString().trim();
            String pass = password.getText().toString();
            if (mail.isEmpty()) {
                email.setError("Please Enter Email");
                return;
            }
            if (pass.isEmpty()) {
                password.setError("Please Enter Password");
                return;
            }
            // The result arrives asynchronously on the main thread. On failure the exception's
            // message is shown as a long Toast and the form keeps its text for another try.
            mAuth.signInWithEmailAndPassword(mail, pass).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    openDashboard();
                } else {
                    Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void openDashboard() {
        startActivity(new Intent(this, HomeDashboardActivity.class));
        finish();
    }
}
