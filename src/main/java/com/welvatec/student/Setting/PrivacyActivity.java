/*
 * Reuses the about page and overrides only the text resource it shows.
 */
package com.welvatec.student.Setting;

import com.welvatec.student.R;

/**
 * The privacy policy page.
 */
public class PrivacyActivity extends AboutUsActivity {

    @Override
    protected int getPageText() {
        return R.string.privacy_text;
    }
}
