/*
 * Resolves a barrier's single position from the nodes of its children. reset() links the barrier's
 * start node to the left, right, top or bottom node of each counted child and makes the barrier
 * widget's own start and end wait on it. When all those children resolve, the start node calls
 * accept(), which takes the smallest child position for left and top barriers or the largest for
 * right and bottom, plus the margin. solve() copies the result to the widget's x or y. apply()
 * clears the start node's links, so reset() must run again before the next resolution.
 */
package com.mitavio.testsuite.adapter;

public class BarrierRun extends WidgetRun {

  public BarrierRun(ConstraintWidget widget) {
    super(widget);
  }

  @Override
  public void apply() {
    owner = null;
    start.reset();
  }

  @Override
  public boolean canResolve() {
    return false;
  }

  @Override
  public void reset() {
    // Only Barrier widgets are linked; for any other widget the start node keeps no links.
    if (widget instanceof Barrier) {
      // direct makes the start node pass resolution to this run's accept() instead of deriving it
      // from a single dependent.
      start.direct = true;
      Barrier barrier = (Barrier) widget;
      int orientation = barrier.barrierType;
      boolean allowsGoneWidget = barrier.allowsGoneWidgets;
      switch (orientation) {
        case 0: // left
          start.type = 4;
          for (int i = 0; i < barrier.childCount; i++) {
            ConstraintWidget child = barrier.children[i];
            // Children with visibility 8 are skipped unless allowsGoneWidgets is set, so they
            // neither delay nor move the barrier.
            if (allowsGoneWidget || child.visibility != 8) {
              child.horizontalRun.start.targets.add(start);
              start.dependents.add(child.horizontalRun.start);
            }
          }
          // The barrier widget's own start and end become targets of start, so they are notified
          // once the barrier position is known.
          addDependency(this.widget.horizontalRun.start);
          addDependency(this.widget.horizontalRun.end);
          break;
        case 1: // right
          start.type = 5;
          for (int i = 0; i < barrier.childCount; i++) {
            ConstraintWidget child = barrier.children[i];
            if (allowsGoneWidget || child.visibility != 8) {
              child.horizontalRun.end.targets.add(start);
              start.dependents.add(child.horizontalRun.end);
            }
          }
          addDependency(this.widget.horizontalRun.start);
          addDependency(this.widget.horizontalRun.end);
          break;
        case 2: // top
          start.type = 6;
          for (int i = 0; i < barrier.childCount; i++) {
            ConstraintWidget child = barrier.children[i];
            if (allowsGoneWidget || child.visibility != 8) {
              child.verticalRun.start.targets.add(start);
              start.dependents.add(child.verticalRun.start);
            }
          }
          addDependency(this.widget.verticalRun.start);
          addDependency(this.widget.verticalRun.end);
          break;
        case 3: // bottom
          start.type = 7;
          for (int i = 0; i < barrier.childCount; i++) {
            ConstraintWidget child = barrier.children[i];
            if (allowsGoneWidget || child.visibility != 8) {
              child.verticalRun.end.targets.add(start);
              start.dependents.add(child.verticalRun.end);
            }
          }
          addDependency(this.widget.verticalRun.start);
          addDependency(this.widget.verticalRun.end);
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void accept(ResolveNodeAccepter node) {
    Barrier barrier = (Barrier) widget;
    int orientation = barrier.barrierType;

    int dependentPosition = -1;
    int maxPosition = 0;
    // Example: children at 10 and 40 with margin 5 give 15 for a left or top barrier and 45 for a
    // right or bottom one.
    for (ResolveNode dependent : start.dependents) {
      int position = dependent.position;
      if (dependentPosition == -1 || position < dependentPosition) {
        dependentPosition = position;
      }
      if (maxPosition < position) {
        maxPosition = position;
      }
    }
    if (orientation == 0 || orientation == 2) {
      start.resolve(dependentPosition + barrier.margin);
    } else {
      start.resolve(maxPosition + barrier.margin);
    }
  }

  @Override
  public void solve() {
    if (widget instanceof Barrier) {
      final int orientation = ((Barrier) widget).barrierType;
      // Left and right barriers set x; top and bottom barriers set y.
      if (orientation == 0 || orientation == 1) {
        widget.x = start.position;
      } else {
        widget.y = start.position;
      }
    }
  }

  /**
   * Links both ways: node is notified when start resolves, and start counts node as something it
   * depends on.
   */
  public final void addDependency(ResolveNode node) {
    start.targets.add(node);
    node.dependents.add(start);
  }
}
