package com.mitavio.testsuite.adapter;

/**
 * 资源池存储类
 */
public class ResourcePool {
    /**
     * Sizes are fixed at construction: 32 indexed variables and two pools created with 256.
     */
    public SolverVariable[] indexedVariables = new SolverVariable[32];
    public ResourceCache rowPool = new ResourceCache<>(256);
    public ResourceCache variablePool = new ResourceCache<>(256);

}
