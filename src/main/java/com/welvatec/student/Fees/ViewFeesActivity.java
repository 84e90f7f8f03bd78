/*
 * Shows the signed-in student's fee challan for a month picked in a spinner and saves the
 * on-screen challan as a one-page PDF. onCreate binds the views, builds database references from
 * the "classId" extra and the current user's uid, starts a one-time load of the student's name,
 * id, class and section, and listens to the spinner. Each real month choice runs a single filtered
 * read that fills the fee panel and stores the challan number later used as the file name. The
 * download button captures the pdfLinear layout into the bitmap field, and createPdf scales that
 * capture to screen width and writes it to external storage.
 */
package com.welvatec.student.Fees;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welvatec.student.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class ViewFeesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Fee labels filled from one fee record by getFeesData; the student labels below are filled by
     * loadDataFromDb.
     */
    private TextView sChallanNo,sSchoolFee,sIssueDate,sDueDate,sSportsFund,sMiscCharges,sRegistrationFees,sMagazineCharges,sPracticalCharges,sExamFees,sAnnualFunds,totalAmount;

    private Spinner monthSpinner;
    /**
     * Last spinner value; the placeholder "Select Month" is handled apart from real months.
     */
    private String selectedMonth;
    private LinearLayout feesLinear;
    private FirebaseAuth mAuth;
    /**
     * feeRef and databaseReference are fixed to the current user in onCreate; classRef and
     * sectionRef are roots searched by field value.
     */
    private DatabaseReference feeRef,classRef,databaseReference,sectionRef;
    private String classId,studentId;
    private TextView studentName,studentClass,studentSection,id;
    /**
     * Both are overwritten by every matching record, so they hold the values of the last child
     * read; an empty month result leaves whatever an earlier month set.
     */
    private String feesId;
    private String cNo;
    private Button downloadPdfBtn,payNowBtn;
    /**
     * The layout that is captured into the PDF; it must already be laid out, because its current
     * width and height size the bitmap.
     */
    private LinearLayout pdfLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_fees);
        monthSpinner=findViewById(R.id.monthSpinner);
        sChallanNo=findViewById(R.id.challanNo);
        sSchoolFee=findViewById(R.id.sFees);
        sIssueDate=findViewById(R.id.issueDate);
        sDueDate=findViewById(R.id.dueDate);
        sSportsFund=findViewById(R.id.sFund);
        sMiscCharges=findViewById(R.id.sMiscCharges);
        sRegistrationFees=findViewById(R.id.sRegistrationFees);
        sMagazineCharges=findViewById(R.id.sMagzineCharges);
        sPracticalCharges=findViewById(R.id.sPracticalCharges);
        sExamFees=findViewById(R.id.sExamFees);
        sAnnualFunds=findViewById(R.id.sAnnualFunds);
        totalAmount=findViewById(R.id.totalAmount);
        studentName=findViewById(R.id.studentName);
        studentClass=findViewById(R.id.studentClass);
        studentSection=findViewById(R.id.studentSection);
        id=findViewById(R.id.studentId);
        feesLinear=findViewById(R.id.feesLinear);
        downloadPdfBtn=findViewById(R.id.downloadPdf);
        payNowBtn=findViewById(R.id.payNowBtn);

        pdfLinear=findViewById(R.id.li);



        // Storage permissions are requested on Android 6.0 and later with request code 410; the
        // outcome is not checked here, and onRequestPermissionsResult only forwards to super.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            try {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 410);

            }catch (Exception e){

            }

        }

        mAuth=FirebaseAuth.getInstance();
        // classId comes only from the launching intent's extras, and feeRef below is built from
        // it.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            classId=bundle.getString("classId");
        }


        classRef=FirebaseDatabase.getInstance().getReference().child("Classes");
        sectionRef=FirebaseDatabase.getInstance().getReference().child("Sections");
        // Fee records are stored per class and then per student uid, so this reference lists only
        // this student's records for this class.
        feeRef= FirebaseDatabase.getInstance().getReference("Fees").child(classId).child(mAuth.getUid());
         databaseReference=FirebaseDatabase.getInstance().getReference().child("Students").child(mAuth.getUid());

        loadDataFromDb();

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedMonth=parent.getItemAtPosition(position).toString();
                // The placeholder entry hides the panel without running a query.
                if (selectedMonth.equals("Select Month")){

                    feesLinear.setVisibility(View.GONE);
                }else {

                    getFeesData(selectedMonth);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        payNowBtn.setOnClickListener(this);
        downloadPdfBtn.setOnClickListener(this);
    }

    private void getFeesData(String selectedMonth){

        // Each month selection reads that month once, so an earlier month cannot overwrite the panel.
        feeRef.orderByChild("month").equalTo(selectedMonth).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Each field read below expects the child to be present; if several records share
                // the month, the panel ends up showing the last one.
                if (dataSnapshot.exists()){

                    feesLinear.setVisibility(View.VISIBLE);
                    for (DataSnapshot ds:dataSnapshot.getChildren()){

                        cNo=ds.child("challanNo").getValue().toString();

                        sChallanNo.setText(ds.child("challanNo").getValue().toString());
                        sSchoolFee.setText(ds.child("schoolFees").getValue().toString());
                        sIssueDate.setText(ds.child("issueDate").getValue().toString());
                        sDueDate.setText(ds.child("dueDate").getValue().toString());
                        sSportsFund.setText(ds.child("sportsFund").getValue().toString());
                        sMiscCharges.setText(ds.child("miscCharges").getValue().toString());
                        sRegistrationFees.setText(ds.child("registrationFees").getValue().toString());
                        sMagazineCharges.setText(ds.child("magazineCharges").getValue().toString());
                        sPracticalCharges.setText(ds.child("practicalCharges").getValue().toString());
                        sExamFees.setText(ds.child("examFees").getValue().toString());
                        sAnnualFunds.setText(ds.child("annualFunds").getValue().toString());
                        totalAmount.setText(ds.child("totalAmount").getValue().toString());

                        feesId=ds.child("feesId").getValue().toString();



                    }
                }else {

                    // No record for the month hides the panel, but cNo and feesId are left
                    // unchanged.
                    feesLinear.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }



    @Override
    public void onClick(View v) {
        if(v==downloadPdfBtn) {

            // createPdf reads the bitmap field, so the capture must be assigned before it runs.
            bitmap = loadBitmapFromView(pdfLinear, pdfLinear.getWidth(), pdfLinear.getHeight());
            createPdf();

        }
    }

    /**
     * Draws the view onto a new ARGB_8888 bitmap of the given size, at 4 bytes per pixel, so a
     * 1080 by 1920 capture takes about 8.3 MB; Bitmap.createBitmap throws if either size is zero,
     * as it is before the view is laid out.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {

        Bitmap b = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        v.draw(c);

        return b;
    }




    /**
     * Shared between onClick and createPdf; createPdf replaces it with a scaled copy.
     */
    Bitmap bitmap;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private File file;
    private void createPdf(){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The page is as wide as the screen in pixels, e.g. 1080 points on a 1080-pixel display,
        // and as tall as keeps the capture's aspect ratio.
        float hight = (float) bitmap.getHeight() * displaymetrics.widthPixels / bitmap.getWidth();
        float width = displaymetrics.widthPixels ;

        // Both sizes are cut to whole points; for a 1000 by 1500 capture on a 1080-pixel-wide
        // screen the height is 1500 * 1080 / 1000 = 1620.
        int convertHighet = (int) hight,convertWidth = (int) width;

        PdfDocument document = new PdfDocument();
        // One page numbered 1, sized exactly to the scaled capture.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHighet, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        // A default Paint is opaque black, so the page is filled black first and shows only where
        // the capture is transparent.
        canvas.drawPaint(paint);

        // Scales the capture to fill the page.
        bitmap = Bitmap.createScaledBitmap(bitmap, convertWidth, convertHighet, true);

        paint.setColor(Color.BLUE);

        canvas.drawBitmap(bitmap, 0, 0 , null);
        document.finishPage(page);

// write the document content
        String fileName="ChallanNo# "+cNo+".pdf";

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File folder = new File(extStorageDirectory, "ExampleSchoolFees");
        // The return value is ignored: an existing folder returns false without harm, and if
        // creation fails, opening the file throws an IOException that the catch below reports.
        folder.mkdir();
        file = new File(folder, fileName);
        // Try-with-resources closes the stream after writeTo and before the document is closed
        // below.
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
            Toast.makeText(this, "Pdf stored successfully", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();

            // The error text is shown to the user, and the document is still closed afterward.
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
// close the document
        document.close();
    }



    /**
     * Chains three single reads, each started only from the previous one's callback: the student
     * record, then the class whose classId field equals assignedClass, then the section under that
     * class matching assignedSection. A failed read leaves the labels as they were, because every
     * onCancelled is empty.
     */
    private void loadDataFromDb(){

        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){

                    // All five fields are expected to be present on the student record.
                    String fName=Objects.requireNonNull(dataSnapshot.child("firstName").getValue().toString());
                    String lastName=Objects.requireNonNull(dataSnapshot.child("lastName").getValue().toString());
                    String rollNumberS=Objects.requireNonNull(dataSnapshot.child("studentId").getValue().toString());
                    String sectionIDS=Objects.requireNonNull(dataSnapshot.child("assignedSection").getValue().toString());
                    String studentClassIDS=Objects.requireNonNull(dataSnapshot.child("assignedClass").getValue().toString());



                    studentName.setText(fName+" "+lastName);
                    id.setText(rollNumberS);

                    // The class is found by its classId field rather than by its key.
                    classRef.orderByChild("classId").equalTo(studentClassIDS).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            for (DataSnapshot ds:dataSnapshot.getChildren()){

                                String cName= Objects.requireNonNull(ds.child("className").getValue().toString());
                                String classID= ds.child("classId").getValue().toString();

                                studentClass.setText(cName);

                                // Sections are nested under their class id, so the lookup is made
                                // inside the matched class.
                                sectionRef.child(classID).orderByChild("sectionId").equalTo(sectionIDS).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        for (DataSnapshot snapshot:dataSnapshot.getChildren()){

                                            String sName=Objects.requireNonNull(snapshot.child("sectionName").getValue().toString());
                                            // If several sections match, the last one read is
                                            // shown.
                                            studentSection.setText(sName);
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

                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

}
