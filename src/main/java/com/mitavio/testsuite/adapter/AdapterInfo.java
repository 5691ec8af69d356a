package com.mitavio.testsuite.adapter;

/**
 * Plain holder of one adapter's id and status, and of an error code and message.
 */
public class AdapterInfo {
    public int status;
    public int adapterId;
    public String code;
    public String message;
}
