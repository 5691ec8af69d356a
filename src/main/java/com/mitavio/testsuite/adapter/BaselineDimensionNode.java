package com.mitavio.testsuite.adapter;

/**
 * Adds no behaviour to DimensionNode; only its type differs.
 */
public class BaselineDimensionNode extends DimensionNode {

    /**
     * run goes to the superclass unchanged; nothing else is set here.
     */
    public BaselineDimensionNode(WidgetRun run) {
        super(run);
    }

}
