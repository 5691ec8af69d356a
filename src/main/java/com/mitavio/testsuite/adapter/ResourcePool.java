package com.mitavio.testsuite.adapter;

/**
 * 资源池存储类
 */
public class ResourcePool {
    /**
     * Sizes are fixed at construction: 32 adapter slots and two caches created with 256.
     */
    public SolverVariable[] adapterSlots = new SolverVariable[32];
    public ResourceCache bannerCache = new ResourceCache<>(256);
    public ResourceCache nativeCache = new ResourceCache<>(256);

}
