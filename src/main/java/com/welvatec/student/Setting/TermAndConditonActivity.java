package com.welvatec.student.Setting;

import com.welvatec.student.R;

/**
 * The terms and conditions page.
 */
public class TermAndConditonActivity extends AboutUsActivity {

    @Override
    protected int getPageText() {
        return R.string.terms_text;
    }
}
