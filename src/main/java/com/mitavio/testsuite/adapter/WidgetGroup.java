/*
 * Collects constraint widgets into a numbered group for one orientation and measures the group's
 * wrap size by running the solver over just its members. It also lets one group be merged into
 * another: absorb copies members into a target group and records that group's id. update repeats
 * the merge against a list of groups and drops empty groups from that list.
 */
package com.mitavio.testsuite.adapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The definition of a Widget group
 */
public class WidgetGroup {
	/**
	 * Shared by all groups: each constructor takes the current value as its id and then increments
	 * it, so ids follow creation order.
	 */
	public static int nextId = 0;
    public ArrayList<ConstraintWidget> widgets = new ArrayList<>();

    public int id = -1;

    /**
     * toString reads 0 as horizontal, 1 as vertical and 2 as both.
     */
    public int orientation = 0;

    public ArrayList<WidgetRef> widgetRefs = null;
    public int mergedIntoId = -1;


    /**
     * Returns false and leaves the list unchanged when the widget is already present, so a widget
     * is never listed twice.
     */
    public boolean addWidget(ConstraintWidget widget) {
        if (widgets.contains(widget)) {
            return false;
        }
        widgets.add(widget);
        return true;
    }

    public WidgetGroup(int orientation) {
        id = nextId ++;
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        String representation = (orientation == 0 ? "Horizontal" :
                (orientation == 1 ? "Vertical" :
                        (orientation == 2 ? "Both" : "Unknown")));
        representation += " [" + id + "] <";
        for (ConstraintWidget widget : widgets) {
            representation += " " + widget.debugName;
        }
        return representation + " >";
    }

    public class WidgetRef {
        public WidgetRef(ConstraintWidget widget, LinearSystem system, int pass) {
            // Reads the solved value of every anchor of the widget
            new WeakReference<>(widget);
            system.getAnchorValue(widget.left);
            system.getAnchorValue(widget.top);
            system.getAnchorValue(widget.right);
            system.getAnchorValue(widget.bottom);
            system.getAnchorValue(widget.baseline);
        }
    }

    public int measureWrap(LinearSystem system, int orientation) {
        if (widgets.size() == 0) {
            return 0;
        }
        ArrayList<ConstraintWidget> list = widgets;
        // Expects the first member's parent to be a ConstraintWidgetContainer. The system is reset
        // first so that it holds only the container and the members.
        ConstraintWidgetContainer container = (ConstraintWidgetContainer) (list.get(0).parent);
        system.reset();
        container.addToSolver(system, false);
        for (int i = 0; i < list.size(); i++) {
            ConstraintWidget widget = list.get(i);
            widget.addToSolver(system, false);
        }
        if (orientation == 0 && container.horizontalChainCount > 0) {
            ConstraintChainHelper.addChains(container, system, list, 0);
        }
        if (orientation == 1  && container.verticalChainCount > 0) {
            ConstraintChainHelper.addChains(container, system, list, 1);
        }

        // A failure while minimizing is printed and ignored, and the size is still read from
        // whatever values the system holds.
        try {
            system.minimize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaced on every call, with one entry per member in list order.
        widgetRefs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ConstraintWidget widget = list.get(i);
            WidgetRef ref  = new WidgetRef(widget, system, orientation);
            widgetRefs.add(ref);
        }
        int size = 0;
        // Example: container left solved at 0 and right at 320 gives 320. The system is reset
        // again before returning.
        if (orientation == 0) {
            int left = system.getAnchorValue(container.left);
            int right = system.getAnchorValue(container.right);
            system.reset();
            size = right - left;
        } else {
            int top = system.getAnchorValue(container.top);
            int bottom = system.getAnchorValue(container.bottom);
            system.reset();
            size = bottom - top;
        }
        return size;
    }

    /**
     * If this group was merged (mergedIntoId holds a group id), it merges again into the listed
     * group with that id. A group with no widgets removes itself from the list.
     */
    public void update(ArrayList<WidgetGroup> widgetGroupList) {
        int widgetsSize = widgets.size();
        if (mergedIntoId != -1 && widgetsSize > 0) {
            for (int i = 0; i < widgetGroupList.size(); i++) {
                WidgetGroup widgetGroup = widgetGroupList.get(i);
                if (mergedIntoId == widgetGroup.id) {
                    absorb(orientation, widgetGroup);
                }
            }
        }
        if (widgetsSize == 0) {
            widgetGroupList.remove(this);
        }
    }

    public void absorb(int orientation, WidgetGroup group) {
        // Members are copied, not moved: this group's own list stays as it is, and the target
        // skips widgets it already has. Each widget's group id on the given axis is pointed at the
        // target.
        for (ConstraintWidget w : this.widgets) {
            group.addWidget(w);
            if (orientation == 0) {
                w.horizontalGroupId = group.id;
            } else {
                w.verticalGroupId = group.id;
            }
        }

        this.mergedIntoId = group.id;
    }

}
