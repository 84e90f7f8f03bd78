/*
 * Shows the admin notifications stored under the AdminNotifications database node as a list, one
 * row per child. onCreate finds the views and sets the database reference, and onStart needs it
 * because it builds a FirebaseRecyclerAdapter over that reference. onStop stops the adapter. Each
 * bound row reads its child again by key and fills the title, body and time. The progress view is
 * hidden when any row with a key binds, when the adapter reports data (even an empty list), or
 * when a row read is cancelled.
 */
package com.welvatec.student.Setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welvatec.student.ModelClass.Notifications;
import com.welvatec.student.R;

import in.ishankhanna.UberProgressView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NotificationActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private FloatingActionButton notificationBtn;
    /**
     * Package-private and replaced with a fresh adapter on every onStart, so onStop always stops
     * the most recent one.
     */
    FirebaseRecyclerAdapter<Notifications, usersViewHolder> adapter;
    private RecyclerView recyclerView;
    private UberProgressView progressView;
    private DatabaseReference notificationRef;
    /**
     * Each successful row read appends its model here, so a row bound three times while scrolling
     * adds three entries.
     */
    private ArrayList<Notifications> notificationsArrayList = new ArrayList<>();
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        progressView = findViewById(R.id.uber);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Serves both as the adapter's live query and as the parent for the per-row single reads
        // done by key.
        notificationRef = FirebaseDatabase.getInstance().getReference("AdminNotifications");
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseRecyclerOptions<Notifications> options =
                new FirebaseRecyclerOptions.Builder<Notifications>()
                        .setQuery(notificationRef, Notifications.class)
                        .build();

        // A new adapter is built and starts listening on every onStart; onStop stops it.
        adapter = new FirebaseRecyclerAdapter<Notifications, usersViewHolder>(options) {


            @Override
            protected void onBindViewHolder( usersViewHolder holder,  int position,  Notifications model) {
                // The key of the child behind this position, used to read that same child
                // directly.
                final String key = getRef(position).getKey();

                if (key != null) {
                    // Hidden before the row's read returns, so the spinner goes away as soon as
                    // the first row starts binding.
                    progressView.setVisibility(View.GONE);
                    // The row is read once per bind; the adapter binds the row again when it changes.
                    notificationRef.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange( DataSnapshot dataSnapshot) {
                            // If the child was removed between listing and reading, the holder's
                            // views are left as they were.
                            if (dataSnapshot.exists()) {
                                Notifications notifications = dataSnapshot.getValue(Notifications.class);
                                notificationsArrayList.add(notifications);
                                holder.notificationBody.setText(notifications.getNotificationBody());
                                holder.notificationTitle.setText(notifications.getNotificationTitle());
                                // The stored timestamp is treated as epoch milliseconds and shown
                                // through getTime.
                                holder.time.setText(getTime(notifications.getTimestamp()));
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
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_notification_view_layout, viewGroup, false);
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
        adapter.stopListening();
    }
    /**
     * Formats epoch milliseconds as a 12-hour clock time with an AM/PM marker in the device
     * locale, for example "03:05 PM"; the day is dropped, so notifications from different days at
     * the same minute show the same text. Any exception while formatting yields the literal
     * "date".
     */
    public static String getTime(long timeMillis) {
        try {
            Date netDate = (new Date(timeMillis));
            SimpleDateFormat sfd = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            return sfd.format(netDate);
        } catch (Exception e) {
            return "date";
        }
    }
    /**
     * Finds the three TextViews once per inflated row so binds only set their text.
     */
    public static class usersViewHolder extends RecyclerView.ViewHolder {
        private TextView notificationBody,notificationTitle,time;

        public usersViewHolder( View itemView) {
            super(itemView);
            notificationBody = itemView.findViewById(R.id.notificationBody);
            notificationTitle = itemView.findViewById(R.id.notificationTitle);
            time = itemView.findViewById(R.id.time);
        }
    }
}
