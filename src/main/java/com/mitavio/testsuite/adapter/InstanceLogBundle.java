/*
 * Plain holder for a list of InstanceLog entries, with hasMore and loadSuccess flags.
 */
package com.mitavio.testsuite.adapter;

import com.mitavio.sdk.inspector.logs.InstanceLog;

import java.util.List;

public class InstanceLogBundle {
    public List<InstanceLog> logs;
    public boolean hasMore;
    public boolean loadSuccess;

    public InstanceLogBundle(int i) {
    }
}
