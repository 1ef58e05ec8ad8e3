package com.jh.utils;

/**
 * The recent ad errors sent as JSON with each report. Nothing in this build records errors, so
 * the list is empty.
 */
public class ErrorRecorder {
    private static ErrorRecorder instance;

    public static synchronized ErrorRecorder getInstance() {
        if (instance == null) {
            instance = new ErrorRecorder();
        }
        return instance;
    }

    public String getErrorMsgJson() {
        return "[]";
    }
}
