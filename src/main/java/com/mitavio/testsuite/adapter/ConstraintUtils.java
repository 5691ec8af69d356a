package com.mitavio.testsuite.adapter;

import java.util.ArrayList;

public class ConstraintUtils {

    /**
     * Checks two behaviors against their values
     *
     * @param valueOne value for the first behavior
     * @param valueTwo value for the second behavior
     * @param behaviorOne the first behavior
     * @param behaviorTwo the second behavior
     * @return true if at least one behavior is 1 or 2, or is 4 while its value is not 2
     */
    public static boolean canApply(int valueOne, int valueTwo, int behaviorOne, int behaviorTwo) {
        boolean canApply = false;
        // Example: behaviors (4, 3) with values (2, 0) gives false, because a behavior of 4 only
        // counts when its value is not 2. Behaviors (4, 3) with values (1, 0) gives true.
        boolean firstWeak = (behaviorOne == 1) || (behaviorOne == 2)
                || ((behaviorOne == 4) && (valueOne != 2));
        boolean secondWeak = (behaviorTwo == 1) || (behaviorTwo == 2)
                || ((behaviorTwo == 4) && (valueTwo != 2));
        if (firstWeak || secondWeak) {
            canApply = true;
        }
        return canApply;
    }

    /**
     * Find a Widget Group in a list of groups
     *
     * @param groups list of widget groups
     * @param id     the id we are looking for
     * @return the widget group if found
     */
    public static WidgetGroup findGroupById(ArrayList<WidgetGroup> groups, int id) {
        // Linear scan in which the first group with a matching id wins. Returns null when no group
        // matches. groups must not be null.
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            WidgetGroup g = groups.get(i);
            if (id == g.id) {
                return g;
            }
        }
        return null;
    }

    /**
     * Add the widget in parameter to a WidgetGroup. If a group
     * already exists,
     * and the current one is not null, we will merge the two groups together.
     *
     * @param widget the widget we want to add to a group
     * @param orientation the orientation (0 or 1)
     * @param groups the list of current groups (will be updated if necessary)
     * @param currentGroup the current group, can be null
     * @return the group the widget has been added too
     */
    public static WidgetGroup addToGroup(ConstraintWidget widget,
                                            int orientation,
                                            ArrayList<WidgetGroup> groups,
                                            WidgetGroup currentGroup) {
        // Orientation 0 reads the horizontal group id and any other value reads the vertical one.
        // -1 means the widget has no group yet.
        int widgetGroup = orientation == 0
                ? widget.horizontalGroupId : widget.verticalGroupId;
        // If the widget's group id is not in the list, currentGroup keeps its value and the
        // creation logic below decides.
        if (widgetGroup != -1 && (currentGroup == null
                || widgetGroup != currentGroup.id)) {
            // the widget has a group, and is not in the current group
            // so we want to move the current group into the widget's group
            for (int count = 0; count < groups.size(); count++) {
                WidgetGroup group = groups.get(count);
                if (group.id == widgetGroup) {
                    // found the target group, let's move the current one into it
                    if (currentGroup != null) {
                        // The current group is merged into the widget's group and then removed, so
                        // the list never keeps both.
                        currentGroup.absorb(orientation, group);
                        groups.remove(currentGroup);
                    }
                    currentGroup = group;
                    break;
                }
            }
        } else if (widgetGroup != -1) {
            // we're already part of the current group, our work here is simple!
            return currentGroup;
        }

        if (currentGroup == null) {
            // we don't have a group yet, let's see if our ContainerWidget has one...
            if (widget instanceof ContainerWidget) {
                ContainerWidget containerWidget = (ContainerWidget) widget;
                int containerWidgetGroup = -1;
                // The first child with a group id for this orientation decides. Only the first
                // childCount entries are examined. An orientation other than 0 or 1 leaves every
                // child at -1.
                for (int i = 0; i < containerWidget.childCount; i++) {
                    ConstraintWidget child = containerWidget.children[i];
                    int directGroup = -1;
                    if (orientation == 0) {
                        directGroup = child.horizontalGroupId;
                    } else if (orientation == 1) {
                        directGroup = child.verticalGroupId;
                    }
                    containerWidgetGroup = directGroup;
                    if (containerWidgetGroup != -1) {
                        break;
                    }
                }
                if (containerWidgetGroup != -1) {
                    for (int i = 0; i < groups.size(); i++) {
                        WidgetGroup group = groups.get(i);
                        if (group.id == containerWidgetGroup) {
                            currentGroup = group;
                            break;
                        }
                    }
                }
            }
            if (currentGroup == null) {
                currentGroup = new WidgetGroup(orientation);
            }
            groups.add(currentGroup);
        }

        // Propagation happens only for a widget that was newly added. This stops the recursion
        // through linked anchors from looping back over widgets already in the group.
        if (currentGroup.addWidget(widget)) {
            // we just added the widget to the group and it was not already a part of it
            // so we want to make sure all its linked anchors (direct or indirect) are also
            // part of the group.
            if (widget instanceof Guideline) {
                Guideline guideline = (Guideline) widget;
                Anchor anchor = guideline.currentAnchor;
                // A guideline connects its anchor in the perpendicular orientation: guideline
                // orientation 0 connects with 1, and any other value connects with 0.
                anchor.connectGroup(guideline.orientation == 0 ? 1 : 0,
                        groups, currentGroup);
            }
            if (orientation == 0) {
                // The group id is stored before walking the anchors. When the walk reaches this
                // widget again, it takes the early return for "already in the current group".
                widget.horizontalGroupId = currentGroup.id;

                widget.leftAnchor.connectGroup(orientation, groups, currentGroup);
                widget.rightAnchor.connectGroup(orientation, groups, currentGroup);
            } else {
                widget.verticalGroupId = currentGroup.id;

                widget.topAnchor.connectGroup(orientation, groups, currentGroup);
                widget.bottomAnchor.connectGroup(orientation, groups, currentGroup);

                // Only the vertical pass links the baseline.
                widget.baselineAnchor.connectGroup(orientation, groups, currentGroup);
            }
            widget.widgetRun.connectGroup(orientation, groups, currentGroup);
        }

        return currentGroup;
    }
}
