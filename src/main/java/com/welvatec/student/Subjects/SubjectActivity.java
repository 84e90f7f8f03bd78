/*
 * Lists the subjects of one class, read from Subjects/<classId>, with the class and section ids
 * taken from the launching intent's extras. onCreate builds the database reference from those
 * extras. onStart builds and starts a FirebaseRecyclerAdapter over it, and onStop stops it. Each
 * bound row re-reads its subject by key to show the name. Tapping a row's submitted area opens
 * ViewSubmittedHomeWorkActivity with that subject's id and name.
 */
package com.welvatec.student.Subjects;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welvatec.student.HomeWork.ViewSubmittedHomeWorkActivity;
import com.welvatec.student.ModelClass.Subjects;
import com.welvatec.student.R;

import in.ishankhanna.UberProgressView;

import java.util.ArrayList;

public class SubjectActivity extends AppCompatActivity {
    private Toolbar toolbar;
    FirebaseRecyclerAdapter<Subjects, usersViewHolder> adapter;
    private RecyclerView recyclerView;
    private UberProgressView progressView;
    private DatabaseReference subjectRef;
    private ArrayList<Subjects> subjectsArrayList = new ArrayList<>();
    private FloatingActionButton notificationBtn;
    /**
     * Filled from the "classId" and "sectionId" extras in onCreate; they stay null when the intent
     * carries no extras.
     */
    private String studentClassId,sectionId;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        progressView = findViewById(R.id.uber);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            studentClassId = bundle.getString("classId");
            sectionId = bundle.getString("sectionId");
            // The class id picks the node, so each child under it is one subject of that class.
            subjectRef = FirebaseDatabase.getInstance().getReference("Subjects").child(studentClassId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseRecyclerOptions<Subjects> options =
                new FirebaseRecyclerOptions.Builder<Subjects>()
                        .setQuery(subjectRef, Subjects.class)
                        .build();

        // Rebuilt and started on each onStart, and stopped on each onStop.
        adapter = new FirebaseRecyclerAdapter<Subjects, usersViewHolder>(options) {

            @Override
            protected void onBindViewHolder( usersViewHolder holder,  int position,  Subjects model) {
                // The subject's key under the class node, used to read that subject directly.
                final String key = getRef(position).getKey();

                if (key != null) {
                    // Hidden as soon as a row with a key binds, before its own read completes.
                    progressView.setVisibility(View.GONE);
                    // Read once per bind; the adapter binds the row again when it changes.
                    subjectRef.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange( DataSnapshot dataSnapshot) {
                            // A subject removed before the read arrives leaves the holder's name
                            // text unchanged.
                            if (dataSnapshot.exists()) {
                                Subjects subjects = dataSnapshot.getValue(Subjects.class);
                                // Appended on each successful read, so repeated binds of one row
                                // add repeated entries.
                                subjectsArrayList.add(subjects);
                                holder.subjectName.setText(subjects.getSubjectName());
                            }
                        }

                        @Override
                        public void onCancelled( DatabaseError databaseError) {
                            progressView.setVisibility(View.GONE);
                        }
                    });

                }

            }

            @Override
            public  usersViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_subject_view_layout, viewGroup, false);
                // The click listener is attached once when the holder is created, not on each
                // bind, so recycled holders never collect extra listeners; the position is looked
                // up at click time instead.
                final usersViewHolder viewHolder = new usersViewHolder(view);

                viewHolder.submitted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v) {
                        // NO_POSITION is returned while the holder is being removed or before
                        // layout has placed it, and such clicks are ignored.
                        int pos = viewHolder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            // Taken from the adapter's own snapshot list, so it matches the row
                            // the user tapped even after items shift.
                            Subjects values = adapter.getItem(pos);
                            Intent intent=new Intent(SubjectActivity.this, ViewSubmittedHomeWorkActivity.class);
                            // The receiving activity reads these two extras by the keys
                            // "subjectID" and "subjectName".
                            intent.putExtra("subjectID",values.getSubjectId());
                            intent.putExtra("subjectName",values.getSubjectName());
                            startActivity(intent);
                        }
                    }
                });
                return viewHolder;
            }

            @Override
            public void onDataChanged() {
                super.onDataChanged();
                // Called after each batch of changes the adapter applies, including an empty
                // class, so the spinner also hides when there are no subjects.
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
        adapter.stopListening();
    }


    /**
     * Looks up the subject name view and the clickable submitted layout once per inflated row.
     */
    public static class usersViewHolder extends RecyclerView.ViewHolder {
        private TextView subjectName;
        private LinearLayout submitted;

        public usersViewHolder( View itemView) {
            super(itemView);
            subjectName = itemView.findViewById(R.id.subjectName);
            submitted = itemView.findViewById(R.id.submitted);
        }
    }
}
