/*
 * Shows the settings menu, where six rows open the profile, about, terms and privacy screens,
 * share a text message through the system chooser, or ask for logout confirmation. A single click
 * handler serves all rows and matches the clicked view by identity. Logout deletes the current
 * user's entry under the Users node, signs out of Firebase Authentication and restarts at the
 * login screen.
 */
package com.welvatec.student.Dashboard.DashboardFragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.welvatec.student.Auth.LoginActivity;
import com.welvatec.student.Profile.ProfileActivity;
import com.welvatec.student.R;
import com.welvatec.student.Setting.AboutUsActivity;
import com.welvatec.student.Setting.PrivacyActivity;
import com.welvatec.student.Setting.TermAndConditonActivity;

public class SettingFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout profileLinear, aboutLinear, termLinear, privacyLinear, shareLinear, logoutLinear;
    private FirebaseAuth mAuth;
    private DatabaseReference userRef,mReference;

    /**
     * The framework uses this public no-argument constructor when it recreates the fragment.
     */
    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setting, container, false);

        profileLinear = view.findViewById(R.id.profileLinear);
        aboutLinear = view.findViewById(R.id.aboutLinear);
        termLinear = view.findViewById(R.id.termLinear);
        privacyLinear = view.findViewById(R.id.privacyLinear);
        shareLinear = view.findViewById(R.id.shareLinear);
        logoutLinear = view.findViewById(R.id.logoutLinear);

        mAuth = FirebaseAuth.getInstance();
        // Under this Users node, the child keyed by the signed-in user's id is removed on logout.
        userRef = FirebaseDatabase.getInstance().getReference("Users");

        profileLinear.setOnClickListener(this);
        aboutLinear.setOnClickListener(this);
        termLinear.setOnClickListener(this);
        privacyLinear.setOnClickListener(this);
        shareLinear.setOnClickListener(this);
        logoutLinear.setOnClickListener(this);


        return view;
    }


    /**
     * Each row is compared by identity in its own if, so a click runs at most one action.
     */
    @Override
    public void onClick(View v) {
        if (v == profileLinear){
           startActivity(new Intent(getContext(), ProfileActivity.class));
        }
        if (v == aboutLinear){
          startActivity(new Intent(getContext(), AboutUsActivity.class));
        }
        if (v == termLinear){
          startActivity(new Intent(getContext(), TermAndConditonActivity.class));
        }
        if (v == privacyLinear){
            startActivity(new Intent(getContext(), PrivacyActivity.class));
        }
        if (v == shareLinear){
            share();
        }
        if (v == logoutLinear){
            logoutFunction();
        }
    }

    private void share(){
        // ACTION_SEND with text/plain offers the subject and body to any app that accepts plain
        // text.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareBody = "App description";
        String shareSub = "Apk url";
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // createChooser shows the picker titled Share via each time, rather than going straight to
        // a default app.
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

       /**
        * Logout closes the dialog and every signed-in screen; cancel just closes the dialog.
        */
       private void logoutFunction() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        // A null root works because the dialog supplies the parent; the root's XML layout params
        // are ignored.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.logout_layout, null);
            Button logoutButton = mView.findViewById(R.id.logoutButton);
            Button cancelButton = mView.findViewById(R.id.cancelButton);
            mBuilder.setView(mView);
            final AlertDialog alertDialog = mBuilder.create();

            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This runs before signOut because getUid() returns the id only while a user
                    // is signed in, and after signOut there would be no id left to delete.
                    userRef.child(mAuth.getUid()).removeValue();
                    FirebaseAuth.getInstance().signOut();
                    alertDialog.dismiss();
                    // LoginActivity starts a new task, which finishes this screen and those below.
                    startActivity(new Intent(getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel leaves the user signed in and the Users entry untouched.
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();

    }
}
