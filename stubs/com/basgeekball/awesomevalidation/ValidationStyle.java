/*
 * Stand-in for AwesomeValidation's ValidationStyle (no registry here serves it): BASIC, the style
 * that shows each message with EditText.setError.
 */
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    /**
     * Only BASIC here; the library also has COLORATION, UNDERLABEL and TEXT_INPUT_LAYOUT.
     */
    BASIC
}
