/*
 * A ConstraintWidget that owns a list of child widgets, forming a tree. reset empties the children
 * before resetting the node itself. visit hands the visitor to this node first and then to each
 * child in list order, which gives a pre-order walk of the tree. refreshChildren only recurses
 * into children that are themselves CompositeNode.
 */
package com.mitavio.testsuite.adapter;

import java.util.ArrayList;

public class CompositeNode extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    @Override
    public void reset() {
        children.clear();
        super.reset();
    }

    public void refreshChildren() {
        if (children == null) {
            return;
        }
        // The size is read once before the loop, so children added while the loop runs are not
        // reached.
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            if (widget instanceof CompositeNode) {
                ((CompositeNode) widget).refreshChildren();
            }
        }
    }

    @Override
    public void visit(ScopeVisitor visitor) {
        super.visit(visitor);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            widget.visit(visitor);
        }
    }
}
