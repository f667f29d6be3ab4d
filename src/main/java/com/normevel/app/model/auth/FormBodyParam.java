package com.normevel.app.model.auth;

/**
 * One form field of a token request: a fixed value or one picked from values.
 */
public class FormBodyParam {
    public String name;
    public String value;
    public String[] values;
}
