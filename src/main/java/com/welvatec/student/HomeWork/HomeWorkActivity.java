/*
 * Lists the homework for one class section in a RecyclerView and lets the student preview and
 * download an attached image, open a video, or move on to submitting the homework. onCreate reads
 * the classId and sectionId extras and builds the references, so onStart depends on the activity
 * being launched with those extras. onStart builds a FirebaseRecyclerAdapter over the class's
 * homework filtered by section; each bind reads the item again by key and then looks up its
 * subject name under that class. onStop stops the adapter. The click handlers fetch the adapter's
 * current item at the holder's position and pass its fields on.
 */
package com.welvatec.student.HomeWork;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welvatec.student.ModelClass.Homework;
import com.welvatec.student.R;

import in.ishankhanna.UberProgressView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class HomeWorkActivity extends AppCompatActivity {


    /**
     * homeworkRef and subjectRef are set in onCreate and both are read inside the adapter built by
     * onStart.
     */
    private DatabaseReference homeworkRef,userReference,subjectRef,feedbackRef;
    private String userId,studentClassId,sectionId;
    private FirebaseAuth mAuth;
    private UberProgressView progressView;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private ArrayList<Homework> homeworkArrayList=new ArrayList<>();


    /**
     * Created anew in each onStart; the click handlers set up in onCreateViewHolder read it when
     * they fire.
     */
    FirebaseRecyclerAdapter<Homework, usersViewHolder>adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work);
        toolbar=findViewById(R.id.toolbar);
        recyclerView=findViewById(R.id.recyclerView);
        progressView=findViewById(R.id.uber);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            studentClassId=bundle.getString("classId");
            sectionId=bundle.getString("sectionId");

            // Homework is stored per class id; the section filter is applied later in the query in
            // onStart.
            homeworkRef= FirebaseDatabase.getInstance().getReference("HomeWork").child(studentClassId);
            subjectRef= FirebaseDatabase.getInstance().getReference().child("Subjects");

        }
    }

    @Override
    public void onStart() {
        super.onStart();


        // The query filters the class's homework by sectionId, so only the given section's items
        // are listed. The adapter is rebuilt and starts listening on every onStart, and onStop
        // stops it.
        FirebaseRecyclerOptions<Homework> options=new FirebaseRecyclerOptions.Builder<Homework>()
                .setQuery(homeworkRef.orderByChild("sectionId").equalTo(sectionId),Homework.class).build();
        adapter = new FirebaseRecyclerAdapter<Homework, usersViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull final usersViewHolder holder, int position, Homework model) {

                // Rows are re-read once through their key on every bind, even though the adapter
                // already supplies model. The key tags the holder, so a late read for a row that
                // the holder no longer shows is dropped.
                String key=getRef(position).getKey();
                holder.itemView.setTag(key);

                if (key!=null){

                    // The progress view is hidden as soon as any row binds with a key, and also in
                    // onDataChanged.
                    progressView.setVisibility(View.GONE);

                    homeworkRef.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            // The tag check drops results for a holder that was rebound to another
                            // row while the read was pending.
                            if (dataSnapshot.exists() && key.equals(holder.itemView.getTag())){

                                Homework homework=dataSnapshot.getValue(Homework.class);
                                // Items are appended on every rebind, so this list grows with
                                // duplicates; nothing in this class reads it.
                                homeworkArrayList.add(homework);

                                // Date and time come from the same timestamp through the two
                                // static formatters below.
                                holder.date.setText(getDate(homework.getTimestamp()));
                                holder.homeworkTitle.setText(homework.getTitle());
                                holder.homeworkBody.setText(homework.getBody());
                                holder.time.setText(getTime(homework.getTimestamp()));

                                // Subjects are stored per class and matched by their subjectId
                                // field; if several match, the last one read sets the label.
                                subjectRef.child(studentClassId).orderByChild("subjectId").equalTo(homework.getSubjectId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                        // The subject read is asynchronous too, so the tag is
                                        // checked again before the holder is written.
                                        if (!key.equals(holder.itemView.getTag())) return;
                                        for (DataSnapshot snapshot:dataSnapshot.getChildren()){

                                            String subjectName=Objects.requireNonNull(snapshot.child("subjectName").getValue().toString());
                                            holder.subject.setText(subjectName);

                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });


                            }


                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                            // On a failed read the progress view is still hidden, and the row
                            // keeps whatever text it had before.
                            progressView.setVisibility(View.GONE);
                        }
                    });
                }

            }

            @NonNull
            @Override
            public usersViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
                // Inflated with attachToRoot false because the RecyclerView attaches item views
                // itself.
                View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_homework_design_layout,viewGroup,false);

                final usersViewHolder viewHolder=new usersViewHolder(view);
                // Listeners are set once per holder, not per bind, so each click resolves the row
                // from the holder's current position.
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition returns NO_POSITION while the holder is being removed
                        // or relaid out, and the guard ignores such clicks.
                        final  int pos=viewHolder.getAdapterPosition();

                        if (pos!=RecyclerView.NO_POSITION)
                        {
                            // The item comes from the adapter's own snapshot, not from the re-read
                            // done in onBindViewHolder.
                            final Homework values=adapter.getItem(pos);

                            final Dialog nagDialog =new Dialog(HomeWorkActivity.this);

                            nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // With setCancelable(false), back presses and outside touches do not
                            // close the dialog; only the close button does.
                            nagDialog.setCancelable(false);
                            nagDialog.setContentView(R.layout.image_preview);
                            Button  btnClose = nagDialog.findViewById(R.id.btnIvClose);
                            Button  imageDownload = nagDialog.findViewById(R.id.imageDownload);
                            ImageView ivPreview = nagDialog.findViewById(R.id.iv_preview_image);
                            Glide.with(HomeWorkActivity.this).load(values.getImage()).into(ivPreview);
                            final String imageURl=values.getImage();

                            btnClose.setOnClickListener(new View.OnClickListener(){

                                @Override
                                public void onClick(View v) {
                                    nagDialog.dismiss();
                                }});

                            imageDownload.setOnClickListener(new View.OnClickListener(){

                                @Override
                                public void onClick(View v) {

                                    DownloadManager downloadManager = (DownloadManager) HomeWorkActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
                                    // DownloadManager accepts only http and https URIs.
                                    if (!URLUtil.isNetworkUrl(imageURl)) {
                                        Toast.makeText(HomeWorkActivity.this, "No image to download", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Uri uri = Uri.parse(imageURl);
                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                    // The system notification is shown while the download runs and
                                    // stays after it completes.
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    downloadManager.enqueue(request);

                                }});

                            nagDialog.show();
                        }

                    }
                });
                viewHolder.watchVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final  int pos=viewHolder.getAdapterPosition();

                        if (pos!=RecyclerView.NO_POSITION)
                        {
                            final Homework values=adapter.getItem(pos);

                            Intent intent=new Intent(HomeWorkActivity.this, VideoPlayerActivity.class);
                            // The video address is passed under the key "url"; an empty value is
                            // passed through as is.
                            intent.putExtra("url",values.getVideoUrl());
                            startActivity(intent);
                        }
                    }
                });
                viewHolder.submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final  int pos=viewHolder.getAdapterPosition();

                        if (pos!=RecyclerView.NO_POSITION)
                        {
                            final Homework values=adapter.getItem(pos);

                            // The receiving activity must read these exact extra keys, including
                            // "tittle" as spelled.
                            Intent intent=new Intent(HomeWorkActivity.this, SubmitHomeWorkActivity.class);
                            intent.putExtra("teacherId",values.getTeacherId());
                            intent.putExtra("image",values.getImage());
                            intent.putExtra("subjectId",values.getSubjectId());
                            intent.putExtra("body",values.getBody());
                            intent.putExtra("tittle",values.getTitle());
                            intent.putExtra("classId",values.getClassId());
                            intent.putExtra("sectionId",values.getSectionId());
                            startActivity(intent);
                        }
                    }
                });


                return viewHolder;
            }
            @Override
            public void onDataChanged() {
                super.onDataChanged();

                progressView.setVisibility(View.GONE);
            }

        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Listening begins here and is paired with stopListening in onStop; the next onStart
        // builds and starts a fresh adapter.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.stopListening();
    }

    /**
     * Holds one row's views; the three LinearLayouts serve as the image, video and submit buttons.
     */
    public static class usersViewHolder extends RecyclerView.ViewHolder{

        private  LinearLayout submit,image,watchVideo;

        private TextView homeworkTitle,homeworkBody,date,time,subject;


        public usersViewHolder(View itemView) {
            super(itemView);

            homeworkTitle=itemView.findViewById(R.id.homeworkTitle);
            homeworkBody=itemView.findViewById(R.id.homeworkBody);
            date=itemView.findViewById(R.id.date);
            image=itemView.findViewById(R.id.image);
            time=itemView.findViewById(R.id.time);
            submit=itemView.findViewById(R.id.submit);
            watchVideo=itemView.findViewById(R.id.video);
            subject=itemView.findViewById(R.id.subject);

        }
    }
    /**
     * Formats epoch milliseconds as a 12-hour clock with an AM/PM marker, using the default locale
     * and time zone; for example, timestamp 0 in UTC gives "12:00 AM". Any exception returns the
     * text "date".
     */
    public static String getTime(long timestamp) {

        try {

            Date netDate = (new Date(timestamp));

            SimpleDateFormat sfd = new SimpleDateFormat("hh:mm a", Locale.getDefault());

            return sfd.format(netDate);

        } catch (Exception e) {

            return "date";

        }

    }

    /**
     * Formats epoch milliseconds as day-month-year in the default time zone; for example,
     * timestamp 0 in UTC gives "01-01-1970". Any exception returns the text "date".
     */
    public static String getDate(long timestamp) {

        try {

            Date netDate = (new Date(timestamp));

            SimpleDateFormat sfd = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

            return sfd.format(netDate);

        } catch (Exception e) {

            return "date";

        }

    }
}
