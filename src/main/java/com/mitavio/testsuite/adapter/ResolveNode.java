package com.mitavio.testsuite.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A node whose position is fixed once, by its owner or from its dependents, and which then
 * notifies every node in targets.
 */
public class ResolveNode implements ResolveNodeAccepter {
  public boolean resolved; // if this node has been resolved
  public int position; // position of this node once resolved.
  public boolean updated; // if this node has been updated once
  public int type = 1; // type of this node
  public List<ResolveNodeAccepter> targets = new ArrayList<>();
  public ResolveNodeAccepter parent = null;
  public boolean direct = false; // if this node is resolved by its owner (not using dependencies)
  public List<ResolveNode> dependents = new ArrayList<>();
  public int ratio = 1; // the multiplier applied to the guide position.
  public int offset;
  public DimensionNode guide = null; // optional node whose position sets the offset
  public WidgetRun owner;

  public ResolveNode(WidgetRun run) {
    this.owner = run;
  }

  @Override
  public String toString() {
    return owner.widget.debugName
        + ":"
        + NodeType.nameOf(type)
        + "("
        + (resolved ? position : "unresolved")
        + ") <t="
        + dependents.size()
        + ":d="
        + targets.size()
        + ">";
  }

  /**
   * Only the first call takes effect; later calls keep the first position. Each target is notified
   * by calling its own accept with itself as the argument.
   */
  public void resolve(int value) {
    if (resolved) {
      return;
    }
    resolved = true;
    position = value;

    for (ResolveNodeAccepter node : targets) {
      node.accept(node);
    }
  }

  @Override
  public void accept(ResolveNodeAccepter node) {
    // Does nothing until every dependent is resolved.
    for (ResolveNode dependent : dependents) {
      if (!dependent.resolved) {
        return;
      }
    }
    updated = true;

    if (parent != null) {
      parent.accept(this);
    }

    // A direct node hands its computation to the owning run instead of deriving it from
    // dependents.
    if (direct) {
      owner.accept(this);
      return;
    }

    // Derives a position only when exactly one dependent is not a DimensionNode and it is resolved.
    // Example: that dependent at 30, ratio 2, guide at 10 gives offset 20 and position 50.
    ResolveNode source = null;
    int count = 0;
    for (ResolveNode dependent : dependents) {
      if (dependent instanceof DimensionNode) {
        continue;
      }
      count++;
      source = dependent;
    }
    if (source != null) {
      if (count == 1 && source.resolved) {
        if (guide != null) {
          // If the guide is unresolved, the node waits and the second parent notification is
          // skipped.
          if (!guide.resolved) {
            return;
          }

          offset = ratio * guide.position;
        }
        resolve(source.position + offset);
      }
    }
    if (parent != null) {
      parent.accept(this);
    }
  }

  /**
   * Clears links and resolved state but keeps type, ratio, offset, guide and parent.
   */
  public void reset() {
    dependents.clear();
    targets.clear();
    resolved = false;
    position = 0;
    updated = false;
    direct = false;
  }
}
