/*
 * Groups four public string lists, each null until a caller assigns it.
 */
package com.mitavio.testsuite.adapter;

import java.util.List;

public class PlacementLists {
    public List<String> osVersions;
    public List<String> appVersions;
    public List<String> regions;
    public List<String> tags;
}
