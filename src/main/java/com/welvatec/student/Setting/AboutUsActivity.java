package com.welvatec.student.Setting;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvatec.student.R;

/**
 * A static page: the toolbar with the screen's label and the page text. The privacy and terms
 * pages are the same screen with their own text.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One layout serves all three info pages.
        setContentView(R.layout.activity_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView infoText = findViewById(R.id.infoText);
        infoText.setText(getPageText());
    }

    /**
     * Subclasses return their own string resource. setText resolves the id, so it must name a
     * string.
     */
    protected int getPageText() {
        return R.string.about_us_text;
    }
}
