/*
 * Displays one homework item from the launching intent's extras and records the student's typed
 * answer in the Realtime Database. onCreate copies the extras into fields and fills the title,
 * body and image. onClick validates the answer and builds a map from those fields, the answer and
 * the current time. It then pushes the map under SubmittedHomeWork, keyed by the signed-in user's
 * uid, and closes the screen.
 */
package com.welvatec.student.HomeWork;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.welvatec.student.R;

import java.util.HashMap;

/**
 * Shows the homework passed in by HomeWorkActivity and stores the student's answer under
 * SubmittedHomeWork/<uid>.
 */
public class SubmitHomeWorkActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText answer;
    private Button submitBtn;
    private String teacherId, subjectId, body, title, classId, sectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_home_work);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView homeworkTitle = findViewById(R.id.homeworkTitle);
        TextView homeworkBody = findViewById(R.id.homeworkBody);
        ImageView homeworkImage = findViewById(R.id.homeworkImage);
        answer = findViewById(R.id.answer);
        submitBtn = findViewById(R.id.submitBtn);

        // The extras bundle is dereferenced at once, so the intent must carry extras; a single
        // missing key just yields a null string.
        Bundle bundle = getIntent().getExtras();
        teacherId = bundle.getString("teacherId");
        subjectId = bundle.getString("subjectId");
        body = bundle.getString("body");
        title = bundle.getString("tittle");
        classId = bundle.getString("classId");
        sectionId = bundle.getString("sectionId");

        homeworkTitle.setText(title);
        homeworkBody.setText(body);
        // Glide loads the image URL asynchronously, tied to this activity's lifecycle through
        // with(this).
        Glide.with(this).load(bundle.getString("image")).into(homeworkImage);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submitBtn) {
            String text = answer.getText().toString().trim();
            // The text is trimmed first, so an answer made only of whitespace is rejected too.
            if (text.isEmpty()) {
                answer.setError("Please Enter Answer");
                return;
            }
            HashMap<String, Object> submission = new HashMap<>();
            submission.put("subjectId", subjectId);
            submission.put("teacherId", teacherId);
            submission.put("classId", classId);
            submission.put("sectionId", sectionId);
            submission.put("title", title);
            submission.put("body", body);
            submission.put("answer", text);
            // Client clock in epoch milliseconds; the submitted list later formats this value as
            // the row's date.
            submission.put("timestamp", System.currentTimeMillis());
            FirebaseDatabase.getInstance().getReference("SubmittedHomeWork")
                    .child(FirebaseAuth.getInstance().getUid()).push().setValue(submission);
            // The write is not awaited: the toast and finish happen right away, whatever the
            // database later does with the write.
            Toast.makeText(this, "Homework submitted", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
