package com.mitavio.testsuite.adapter;

/**
 * Adds no behaviour to GoalRow; only its type differs.
 */
public class WrapRunNode extends GoalRow {

    public WrapRunNode(WidgetRun run) {
        super(run);
    }

}
