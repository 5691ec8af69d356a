/*
 * Places a barrier on one side of a set of child widgets, at the outermost child edge on that side
 * plus margin. tryResolve computes that position directly when every counted child is already
 * resolved on the barrier's axis. Otherwise addToSolver adds inequality rows and weighted equality
 * rows to the LinearSystem, and the solver finds the position. addToSolver calls tryResolve
 * itself, so callers only need to set barrierType, margin and the children beforehand.
 */
package com.mitavio.testsuite.adapter;

public class Barrier extends ContainerWidget {
	/**
	 * Selects the side and the rule: 0 uses the left anchor and the smallest child left, 1 the
	 * right anchor and the largest child right, 2 the top anchor and the smallest child top, 3 the
	 * bottom anchor and the largest child bottom. Any other value makes addToSolver add nothing
	 * beyond the anchor variables.
	 */
	public int barrierType = 0;
	/**
	 * When true every child counts; when false only children whose allowedInGoneMode returns true
	 * are used, both when resolving and when building solver rows.
	 */
	public boolean allowsGoneWidgets = true;
	/**
	 * Added to the computed edge in tryResolve and to each child offset in the solver rows.
	 */
	public int margin = 0;
	/**
	 * Set by tryResolve and cleared again by addToSolver once it has used the direct value, so
	 * each solver pass resolves afresh.
	 */
	public boolean resolved = false;

	public Barrier() {
	}

	/**
	 * Always true, so a barrier placed among another barrier's children is counted even when that
	 * barrier excludes gone widgets.
	 */
	@Override
	public boolean allowedInGoneMode() {
		return true;
	}

	@Override
	public boolean isResolvedHorizontally() {
		return this.resolved;
	}

	@Override
	public boolean isResolvedVertically() {
		return this.resolved;
	}

	@Override
	public String toString() {
		// Produces text such as "[Barrier] b1 {a, c}", with child debug names in child order.
		String debug = "[Barrier] " + debugName + " {";
		for (int i = 0; i < childCount; i++) {
			ConstraintWidget widget = children[i];
			if (i > 0) {
				debug += ", ";
			}
			debug += "" + widget.debugName;
		}
		debug += "}";
		return debug;
	}

	@Override
	public void addToSolver(LinearSystem system, boolean optimize) {
	    Anchor mLeft = left;
	    Anchor mRight = right;
	    Anchor mTop = top;
	    Anchor mBottom = bottom;
		// Fills anchors in the order left, right, top, bottom, so barrierType indexes the matching
		// anchor both here and in each child's anchors array.
		anchors[0] = mLeft;
		anchors[2] = mTop;
		anchors[1] = mRight;
		anchors[3] = mBottom;

		// Variables are created for every entry in anchors, even when barrierType is out of range.
		for (int i = 0; i < anchors.length; i++) {
			anchors[i].solverVariable = system.createVariable(anchors[i]);
		}

		if (barrierType >= 0 && barrierType < 4) {
			Anchor mAnchor = anchors[barrierType];

			if (!resolved) {
				tryResolve();
			}

			// After a direct resolution no rows tie the barrier to its children: both anchors on
			// the axis are pinned to x or y, and resolved is reset so the next pass must resolve
			// again.
			if (resolved) {
				resolved = false;
				if (barrierType == 0 || barrierType == 1) {
					system.addEquality(mLeft.solverVariable, x);
					system.addEquality(mRight.solverVariable, x);
				} else if (barrierType == 2 || barrierType == 3) {
					system.addEquality(mTop.solverVariable, y);
					system.addEquality(mBottom.solverVariable, y);
				}
			} else {
				// done becomes true if any counted child has behaviour 3 on the barrier's axis
				// with both of its anchors on that axis targeted; one such child is enough to stop
				// the scan.
				boolean done = false;
				for (int i = 0; i < childCount; i++) {
					ConstraintWidget widget = children[i];
					if (allowsGoneWidgets || widget.allowedInGoneMode()) {
						if (((barrierType == 0
								|| barrierType == 1)
								&&
								(widget.getHorizontalBehaviour() == 3
										&& widget.left.target != null
										&& widget.right.target != null)
						) || ((barrierType == 2
								|| barrierType == 3)
								&&
								(widget.getVerticalBehaviour() == 3
										&& widget.top.target != null
										&& widget.bottom.target != null))
						) {
							done = true;
							break;
						}
					}
				}

				boolean sameDirection = (mLeft.isConnected() || mRight.isConnected());
				boolean sameOrientation = (mTop.isConnected() || mBottom.isConnected());
				boolean oppositeDirection;

                // oppositeDirection holds only when no such child was found and the barrier's own
                // anchors on its axis are connected; it raises the equality strength from 4 to 5
                // below.
                oppositeDirection = !done
                        &&
                        ((barrierType == 0
                                &&
                                sameDirection
                        ) || (barrierType == 2
                                &&
                                sameOrientation
                        ) || (barrierType == 1
                                &&
                                sameDirection
                        ) || (barrierType == 3
                                &&
                                sameOrientation));

				int strength = oppositeDirection ? 5 : 4;

				for (int i = 0; i < childCount; i++) {
					ConstraintWidget widget = children[i];
					if (allowsGoneWidgets || widget.allowedInGoneMode()) {
						SolverVariable target = system.createVariable(widget.anchors[barrierType]);
						widget.anchors[barrierType].solverVariable = target;

						// This local shadows the margin field, which is why the field is read as
						// this.margin. It takes the child's anchor margin only when that anchor
						// targets this barrier. Example: child margin 4 and field 8 give a
						// greater-than offset of 12 for type 1, a lower-than offset of 4 for type
						// 0, and an equality offset of 12 for both.
						int margin = 0;

						if (widget.anchors[barrierType].target != null
								&&
								widget.anchors[barrierType].target.owner == this
						) {
							margin = widget.anchors[barrierType].margin + margin;
						}

						// Types 0 and 2 get a lower-than row and types 1 and 3 a greater-than row,
						// each with a zero-strength slack. Every counted child then also gets a
						// weighted equality to the barrier anchor at the chosen strength.
						if (barrierType == 0 || barrierType == 2) {
							SolverRow constraint = system.createRow();
							SolverVariable slack = system.createSlackVariable();
							slack.strength = 0;
							constraint.setLowerThan(mAnchor.solverVariable, target, slack, this.margin - margin);
							system.addConstraint(constraint);
						} else {
							SolverRow constraint = system.createRow();
							SolverVariable slack = system.createSlackVariable();
							slack.strength = 0;
							constraint.setGreaterThan(mAnchor.solverVariable, target, slack, margin + this.margin);
							system.addConstraint(constraint);
						}
						system.addEqualityConstraint(mAnchor.solverVariable, target, margin + this.margin, strength);
					}
				}

				// The barrier's two anchors on the axis are held together at strength 8. The
				// barrier is pulled toward the parent side opposite its own side at strength 4,
				// and toward the same side at strength 0.
				if (barrierType == 0) {
					system.addEqualityConstraint(mRight.solverVariable, mLeft.solverVariable, 0, 8);
					system.addEqualityConstraint(mLeft.solverVariable, parent.right.solverVariable, 0, 4);
					system.addEqualityConstraint(mLeft.solverVariable, parent.left.solverVariable, 0, 0);
				} else if (barrierType == 1) {
					system.addEqualityConstraint(mLeft.solverVariable, mRight.solverVariable, 0, 8);
					system.addEqualityConstraint(mLeft.solverVariable, parent.left.solverVariable, 0, 4);
					system.addEqualityConstraint(mLeft.solverVariable, parent.right.solverVariable, 0, 0);
				} else if (barrierType == 2) {
					system.addEqualityConstraint(mBottom.solverVariable, mTop.solverVariable, 0, 8);
					system.addEqualityConstraint(mTop.solverVariable, parent.bottom.solverVariable, 0, 4);
					system.addEqualityConstraint(mTop.solverVariable, parent.top.solverVariable, 0, 0);
				} else if (barrierType == 3) {
					system.addEqualityConstraint(mTop.solverVariable, mBottom.solverVariable, 0, 8);
					system.addEqualityConstraint(mTop.solverVariable, parent.top.solverVariable, 0, 4);
					system.addEqualityConstraint(mTop.solverVariable, parent.bottom.solverVariable, 0, 0);
				}
			}
		}
	}

	/**
	 * Maps types 0 and 1 to 0, types 2 and 3 to 1, and anything else to -1.
	 */
	public int getOrientation() {
		switch (barrierType) {
			case 0:
			case 1:
				return 0;
			case 2:
			case 3:
				return 1;
			default:
				return -1;
		}
	}

	public boolean tryResolve() {
		// needSolverPass ends false if any counted child is unresolved on the barrier's axis. In
		// that case, or when there are no children, the method returns false and leaves resolved
		// untouched.
		boolean needSolverPass = true;
		for (int i = 0; i < childCount; i++) {
			ConstraintWidget widget = children[i];
			if (allowsGoneWidgets || widget.allowedInGoneMode()) {
				if (((barrierType == 0
						|| barrierType == 1)
						&&
						!widget.isResolvedHorizontally())
						|| ((barrierType == 2
						|| barrierType == 3)
						&&
						!widget.isResolvedVertically())) {
					needSolverPass = false;
				}
			}
		}
		if (!needSolverPass || childCount <= 0) {
			return false;
		}
		int barrier = 0;
		boolean valid = false;
		for (int i = 0; i < this.childCount; i++) {
			ConstraintWidget widget = children[i];
			if (allowsGoneWidgets || widget.allowedInGoneMode()) {
				// The first counted child seeds barrier, so min and max start from a real edge
				// rather than from zero.
				if (!valid) {
					if (barrierType == 0) {
						barrier = widget.getAnchor(Anchor.AnchorType.LEFT).getFinalValue();
					} else if (barrierType == 1) {
						barrier = widget.getAnchor(Anchor.AnchorType.RIGHT).getFinalValue();
					} else if (barrierType == 2) {
						barrier = widget.getAnchor(Anchor.AnchorType.TOP).getFinalValue();
					} else if (barrierType == 3) {
						barrier = widget.getAnchor(Anchor.AnchorType.BOTTOM).getFinalValue();
					}
					valid = true;
				}
				if (barrierType == 0) {
					barrier = Math.min(barrier, widget.getAnchor(Anchor.AnchorType.LEFT).getFinalValue());
				} else if (barrierType == 1) {
					barrier = Math.max(barrier, widget.getAnchor(Anchor.AnchorType.RIGHT).getFinalValue());
				} else if (barrierType == 2) {
					barrier = Math.min(barrier, widget.getAnchor(Anchor.AnchorType.TOP).getFinalValue());
				} else if (barrierType == 3) {
					barrier = Math.max(barrier, widget.getAnchor(Anchor.AnchorType.BOTTOM).getFinalValue());
				}
			}
		}
		// Example: type 1 with child rights 120 and 80 and margin 8 gives 128, which is set as
		// both start and end of the horizontal final value.
		barrier = barrier + this.margin;
		if (barrierType == 0 || barrierType == 1) {
			setFinalHorizontal(barrier, barrier);
		} else {
			setFinalVertical(barrier, barrier);
		}
		resolved = true;
		return true;
	}

}
