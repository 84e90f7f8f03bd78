/*
 * Shows a live list of the signed-in student's submitted homework for one subject. onCreate builds
 * a query on SubmittedHomeWork/<uid>, ordered by and filtered on subjectId. onStart wraps that
 * query in a FirebaseUI adapter that binds each record to a row and hides the progress view once
 * data arrives. onStop detaches the adapter's listener. Because the adapter is recreated in every
 * onStart, each start and stop pair registers one listener and releases it again.
 */
package com.welvatec.student.HomeWork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.welvatec.student.ModelClass.Homework;
import com.welvatec.student.R;

import in.ishankhanna.UberProgressView;

/**
 * Lists the signed-in student's submissions for the subject given by the "subjectID" and
 * "subjectName" extras.
 */
public class ViewSubmittedHomeWorkActivity extends AppCompatActivity {
    /**
     * Replaced on every onStart; onStop relies on it having been created there.
     */
    FirebaseRecyclerAdapter<Homework, usersViewHolder> adapter;
    private RecyclerView recyclerView;
    private UberProgressView progressView;
    private Query submittedQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        progressView = findViewById(R.id.uber);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("subjectName"));
        // orderByChild plus equalTo keeps only submissions whose subjectId equals the "subjectID"
        // extra. The path uses the current uid, so a user must be signed in.
        submittedQuery = FirebaseDatabase.getInstance().getReference("SubmittedHomeWork")
                .child(FirebaseAuth.getInstance().getUid())
                .orderByChild("subjectId").equalTo(getIntent().getStringExtra("subjectID"));
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseRecyclerOptions<Homework> options = new FirebaseRecyclerOptions.Builder<Homework>()
                .setQuery(submittedQuery, Homework.class).build();
        // Model fields come from Homework, which takes the stored title, body and timestamp keys
        // by name.
        adapter = new FirebaseRecyclerAdapter<Homework, usersViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull usersViewHolder holder, int position, @NonNull Homework model) {
                holder.homeworkTitle.setText(model.getTitle());
                holder.homeworkBody.setText(model.getBody());
                // the answer is the one field of a submission that the Homework model lacks
                holder.answer.setText(String.valueOf(getSnapshots().getSnapshot(position).child("answer").getValue()));
                // Reuses HomeWorkActivity's date formatter on the epoch milliseconds written at
                // submit time, so dates read the same on both screens.
                holder.date.setText(HomeWorkActivity.getDate(model.getTimestamp()));
            }

            @NonNull
            @Override
            public usersViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_submitted_homework_layout, viewGroup, false);
                return new usersViewHolder(view);
            }

            @Override
            public void onDataChanged() {
                super.onDataChanged();
                progressView.setVisibility(View.GONE);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Balances startListening in onStart, so no database listener outlives the visible screen.
        adapter.stopListening();
    }

    /**
     * Holds the four text views of one row, looked up once when the row is inflated.
     */
    public static class usersViewHolder extends RecyclerView.ViewHolder {
        private TextView homeworkTitle, homeworkBody, answer, date;

        public usersViewHolder(View itemView) {
            super(itemView);
            homeworkTitle = itemView.findViewById(R.id.homeworkTitle);
            homeworkBody = itemView.findViewById(R.id.homeworkBody);
            answer = itemView.findViewById(R.id.answer);
            date = itemView.findViewById(R.id.date);
        }
    }
}
