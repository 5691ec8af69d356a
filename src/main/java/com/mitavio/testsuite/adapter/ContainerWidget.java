package com.mitavio.testsuite.adapter;

import java.util.ArrayList;

/**
 * Only the first childCount slots of children are in use.
 */
public class ContainerWidget extends ConstraintWidget implements ResultCallback {

  public ConstraintWidget[] children = new ConstraintWidget[4];

  public int childCount = 0;


  /**
   * Does nothing by default; subclasses override it.
   */
  @Override
  public void onResult(WidgetContainer result) {}

  /**
   * Every child is added to group before any child is connected, so each addToGroup call runs
   * with all children already in group.
   */
  public void addToSystem(ArrayList<WidgetGroup> groups, int orientation, WidgetGroup group) {
    for (int i = 0; i < childCount; i++) {
      ConstraintWidget widget = children[i];
      group.addWidget(widget);
    }
    for (int i = 0; i < childCount; i++) {
      ConstraintUtils.addToGroup(children[i], orientation, groups, group);
    }
  }
}
