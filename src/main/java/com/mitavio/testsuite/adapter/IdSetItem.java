/*
 * An AdInstance that holds a set of integer ids and always reports type 1001.
 */
package com.mitavio.testsuite.adapter;

import java.util.Set;

public class IdSetItem implements AdInstance {
    public Set<Integer> ids;

    @Override
    public int getType() {
        return 1001;
    }
}
