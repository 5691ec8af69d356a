/*
 * A row whose strength comes from its cache type, 2 for a PooledCache and 3 otherwise, and whose
 * update runs only once.
 */
package com.mitavio.testsuite.adapter;

public class DimensionNode extends AbstractRow {
    public int priority;

    public DimensionNode(Cache cache) {
        super(cache);
        if (cache instanceof PooledCache) {
            strength = 2;
        } else {
            strength = 3;
        }
    }

    @Override
    public void update(int mode) {
        // Any update while used is true is ignored, so mode is stored and dependencies applied
        // only on the first call.
        if (used) {
            return;
        }
        used = true;
        constant = (mode);
        for (Dependency dependency : dependencies) {
            dependency.apply(dependency);
        }

    }
}
