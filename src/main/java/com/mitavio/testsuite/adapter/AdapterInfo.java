package com.mitavio.testsuite.adapter;

/**
 * Plain holder of one adapter's id, name, class name and status.
 */
public class AdapterInfo {
    public int status;
    public int adapterId;
    public String name;
    public String className;
}
