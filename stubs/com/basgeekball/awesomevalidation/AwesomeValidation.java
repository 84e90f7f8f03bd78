/*
 * Stand-in for AwesomeValidation (no registry here serves it), BASIC style: a field is valid when
 * its whole text matches its pattern; each invalid field shows its message through setError.
 */
package com.basgeekball.awesomevalidation;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {
    private final List<EditText> fields = new ArrayList<>();
    private final List<Pattern> patterns = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    /**
     * The style is ignored, unlike the library, which picks its validator by style.
     */
    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(EditText editText, Pattern pattern, String errMsg) {
        fields.add(editText);
        patterns.add(pattern);
        messages.add(errMsg);
    }

    public boolean validate() {
        boolean valid = true;
        for (int i = 0; i < fields.size(); i++) {
            if (!patterns.get(i).matcher(fields.get(i).getText()).matches()) {
                fields.get(i).setError(messages.get(i));
                valid = false;
            }
        }
        return valid;
    }
}
