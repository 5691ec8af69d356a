package com.mitavio.testsuite.adapter;

/**
 * Adds no behaviour to DimensionNode; only its type differs.
 */
public class WrapRunNode extends DimensionNode {

    public WrapRunNode(WidgetRun run) {
        super(run);
    }

}
