/*
 * Builds the student dashboard: a news carousel fed from the News node, shortcut cards for
 * notifications, homework, subjects and fees, and an email field that opens a subscribe dialog. On
 * view creation it attaches two live database listeners. One sits on the signed-in student's
 * record and keeps the class and section ids current. The other sits on News and, on each update,
 * rebuilds the carousel adapter and restarts a repeating timer. Clicks pass the cached ids to the
 * screens they open, so those ids are null until the student snapshot has arrived, and
 * onDestroyView detaches both listeners and cancels the timer.
 */
package com.welvatec.student.Dashboard.DashboardFragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welvatec.student.Adapter.ViewPagerAdapter;
import com.welvatec.student.Fees.ViewFeesActivity;
import com.welvatec.student.HomeWork.HomeWorkActivity;
import com.welvatec.student.ModelClass.News;
import com.welvatec.student.R;
import com.welvatec.student.SendEmail.HomeSendMail;
import com.welvatec.student.Setting.NotificationActivity;
import com.welvatec.student.Subjects.SubjectActivity;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private View view;
    CardView notification, homeWorkCard, subjectsCard, feesCard;
    private EditText edt;
    private Button btnSub;
    Timer timer;
    private CardView calculator, commercial, mortgageCompany, rate, tips, vip;
    private AwesomeValidation awesomeValidation;
    ViewPagerAdapter viewPagerAdapter;
    ViewPager viewPager;
    private FirebaseAuth mAuth;
    private DatabaseReference userReference;
    /**
     * Filled by the student listener from assignedClass and assignedSection; both stay null until
     * the first snapshot that has data.
     */
    private String userId, studentClassId, sectionId;
    DatabaseReference  databaseReference;
    private SpringDotsIndicator springDotsIndicator;
    /**
     * Shared between the news listener, which refills it on each update, and the timer task, which
     * reads its size on the UI thread.
     */
    private ArrayList<News> newsArrayList = new ArrayList<>();
    private DatabaseReference homeworkRef;
    /**
     * Kept so that onDestroyView can detach exactly the listeners added here.
     */
    private ValueEventListener studentListener, newsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home, container, false);

        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user: with none, requireNonNull throws a NullPointerException and
        // no view is returned.
        userId = Objects.requireNonNull(mAuth.getCurrentUser()).getUid();
        // Listens on Students/<uid>, the record of the signed-in student only.
        userReference = FirebaseDatabase.getInstance().getReference().child("Students").child(userId);
        getStudentData();

        databaseReference = FirebaseDatabase.getInstance().getReference("News");
        // The callback registered here reads viewPager and springDotsIndicator, which are assigned
        // below, so it relies on the data arriving after this method has run.
        getViewPagerNews();


        viewPager = view.findViewById(R.id.myViewPagerHome);
        springDotsIndicator = view.findViewById(R.id.spring_dots_indicator);
        notification = view.findViewById(R.id.notification);
        homeWorkCard = view.findViewById(R.id.homeWorkCard);
        edt = view.findViewById(R.id.edt);
        btnSub = view.findViewById(R.id.clickBtn);
        subjectsCard = view.findViewById(R.id.subjectsCard);
        feesCard = view.findViewById(R.id.feesCard);

        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // validate() in onClick checks edt against the platform email pattern, and the subscribe
        // dialog opens only when it passes.
        awesomeValidation.addValidation(edt, Patterns.EMAIL_ADDRESS, "Please Enter Email");

        notification.setOnClickListener(this);
        homeWorkCard.setOnClickListener(this);
        btnSub.setOnClickListener(this);
        subjectsCard.setOnClickListener(this);
        feesCard.setOnClickListener(this);


        return view;
    }

    private void getStudentData() {
        studentListener = userReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // When the student node is absent, the ids keep whatever values they held before.
                if (dataSnapshot.exists()) {

                    // Both children must be present, because a record lacking either one makes
                    // requireNonNull throw inside the callback.
                    sectionId = Objects.requireNonNull(dataSnapshot.child("assignedSection").getValue()).toString();
                    studentClassId = Objects.requireNonNull(dataSnapshot.child("assignedClass").getValue()).toString();

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    private void getViewPagerNews(){
        newsListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // the snapshot holds the full list, so start from scratch on every update
                newsArrayList.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    News news = ds.getValue(News.class);
                    newsArrayList.add(news);
                }

                // A fresh adapter is built on every update instead of reusing the old one, and the
                // indicator is bound again so it tracks the new pager contents.
                ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getActivity(), newsArrayList);
                viewPager.setAdapter(viewPagerAdapter);
                springDotsIndicator.setViewPager(viewPager);

                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Timer runs its task on a background thread, so the work is posted to
                        // viewPager to run on the UI thread.
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                int count = newsArrayList.size();
                            }
                        });
                    }
                };

                // Each update replaces the previous update's timer.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // The first run comes 4000 ms after scheduling and the next ones every 4000 ms
                // after that, at 4 s, 8 s, 12 s and so on.
                timer.scheduleAtFixedRate(timerTask, 4000, 4000);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Stops the listeners and the timer that drive this view; onCreateView starts them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both listener fields are set in onCreateView, so this depends on that method having run
        // for the current view.
        userReference.removeEventListener(studentListener);
        databaseReference.removeEventListener(newsListener);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Each independent if compares identity with a stored view, so one click matches at most
        // one branch.
        if (v == notification) {
            startActivity(new Intent(getContext(), NotificationActivity.class));
        }
        if (v == homeWorkCard) {
            Intent intent = new Intent(getContext(), HomeWorkActivity.class);
            // These values come from the latest student snapshot; before it arrives, both extras
            // are null.
            intent.putExtra("classId", studentClassId);
            intent.putExtra("sectionId", sectionId);
            startActivity(intent);
        }
        if (v == subjectsCard) {
            Intent intent = new Intent(getContext(), SubjectActivity.class);
            intent.putExtra("classId",studentClassId);
            intent.putExtra("sectionId",sectionId);
            startActivity(intent);
        }
        if (v == btnSub) {
            if (awesomeValidation.validate()) {
                subscribeDialog();
            }
        }
        if (v == feesCard){
            // The fees screen receives only the class id, with no section.
            Intent intent = new Intent(getContext(),ViewFeesActivity.class);
            intent.putExtra("classId",studentClassId);
            startActivity(intent);
        }
    }


    private void subscribeDialog() {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        // A null root is passed because the dialog supplies the parent, so the root's layout
        // params from the XML are not applied here.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.subcribe_dailog_layout, null);
        Button continueBtn = mView.findViewById(R.id.finishBtn);

        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.create();

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The address is read before the next line clears the field; in the other order an
                // empty string would be sent.
                HomeSendMail sm = new HomeSendMail(getContext(), edt.getText().toString());
                sm.execute();
                edt.setText("");

                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

}
