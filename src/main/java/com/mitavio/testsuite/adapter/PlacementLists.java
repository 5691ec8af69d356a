package com.mitavio.testsuite.adapter;

import java.util.List;

/**
 * Nothing here creates the lists, so each field starts null.
 */
public class PlacementLists {
    public List<String> keywords;
    public List<String> urls;
    public List<String> titles;
    public List<String> tags;
}
