/*
 * Reads the signed-in student's record once and shows the first name, last name and student id.
 * The read uses a single-value listener, so the screen does not update if the record changes
 * later. The toolbar shows an up button.
 */
package com.welvatec.student.Profile;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welvatec.student.R;

/**
 * Shows the signed-in student's record from Students/<uid>.
 */
public class ProfileActivity extends AppCompatActivity {
    private TextView firstName, lastName, studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        studentId = findViewById(R.id.studentId);

        // The path ends in the current user's uid, so a user must be signed in before this screen
        // opens.
        FirebaseDatabase.getInstance().getReference().child("Students").child(FirebaseAuth.getInstance().getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // When no record exists, the three views keep their layout text.
                        if (dataSnapshot.exists()) {
                            // String.valueOf turns any stored type, such as a numeric id, into
                            // display text.
                            firstName.setText(String.valueOf(dataSnapshot.child("firstName").getValue()));
                            lastName.setText(String.valueOf(dataSnapshot.child("lastName").getValue()));
                            studentId.setText(String.valueOf(dataSnapshot.child("studentId").getValue()));
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }
}
