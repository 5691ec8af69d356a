/*
 * Models a guideline, a widget with one anchor: left when orientation is 1 and top otherwise. That
 * anchor fills anchorList and every slot of anchorArray. addToSolver places it against the parent
 * container's start or end on the matching axis. It uses marginStart, then marginEnd, then bias,
 * whichever is first set to something other than -1. setAnchorMargin switches the next addToSolver
 * call to a pending path that only updates the anchor's value. resolveDimension then copies the
 * solved value into the position and stretches the line across the parent.
 */
package com.mitavio.testsuite.adapter;

public class Guideline extends ConstraintWidget {
    /**
     * A value of -1 means unset for bias and both margins, and addToSolver skips each unset one.
     */
    public float bias = -1f;
    public int marginStart = -1;
    public int marginEnd = -1;

    public Anchor currentAnchor = topAnchor;
    public int orientation = 0;
    /**
     * Set by setAnchorMargin and cleared by addToSolver; isChanged and isDirty both report it.
     */
    public boolean pending = false;

    @Override
    public boolean isSolvable() {
        return true;
    }

    /**
     * Returns the current orientation
     *
     * @return the orientation
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Sets the orientation: 1 uses the left anchor, any other value the top anchor.
     *
     * @param orientation the orientation
     */
    public void setOrientation(int orientation) {
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        anchorList.clear();
        if (this.orientation == 1) {
            currentAnchor = leftAnchor;
        } else {
            currentAnchor = topAnchor;
        }
        anchorList.add(currentAnchor);
        int anchorCount = anchorArray.length;
        // Every slot points at the one current anchor, so any index lookup into anchorArray yields
        // it.
        for (int i = 0; i < anchorCount; i++) {
            anchorArray[i] = currentAnchor;
        }
    }

    @Override
    public Anchor getAnchor(Anchor.AnchorType anchorType) {
        // Cases compare ordinals, so they rely on the declaration order of AnchorType. Ordinals 1
        // and 3 yield the anchor only at orientation 1, ordinals 2 and 4 only at orientation 0,
        // and every other case returns null.
        switch (anchorType.ordinal()) {
            case 1:
            case 3: {
                if (orientation == 1) {
                    return currentAnchor;
                }
            }
            break;
            case 2:
            case 4: {
                if (orientation == 0) {
                    return currentAnchor;
                }
            }
            break;
            default:
                break;
        }
        return null;
    }

    public Guideline() {
        anchorList.clear();
        anchorList.add(currentAnchor);
        int anchorCount = anchorArray.length;
        for (int i = 0; i < anchorCount; i++) {
            anchorArray[i] = currentAnchor;
        }
    }

    /**
     * Set the margin from the target anchor
     * @param margin the margin
     */
    public void setAnchorMargin(int margin) {
        // Marks the anchor resolved with this margin so the next addToSolver takes its pending
        // path.
        currentAnchor.margin = margin;
        currentAnchor.resolved = true;
        pending = true;
    }

    @Override
    public boolean isChanged() {
        return pending;
    }

    @Override
    public boolean isDirty() {
        return pending;
    }

    @Override
    public void addToSolver(LinearSystem solver, boolean optimize) {
        // The parent must be a ConstraintWidgetContainer or the cast throws; with no parent
        // nothing is added.
        ConstraintWidgetContainer container = (ConstraintWidgetContainer) parent;
        if (container == null) {
            return;
        }
        Anchor left = container.getAnchor(Anchor.AnchorType.LEFT);
        Anchor right = container.getAnchor(Anchor.AnchorType.RIGHT);

        // Parent behavior 2 on the guideline's axis adds bounds that keep it inside the parent.
        // Index 0 is read for orientation 1 and index 1 otherwise.
        boolean targetParent = parent != null && parent.dimensionBehaviors[0] == 2;
        if (orientation == 0) {
            left = container.getAnchor(Anchor.AnchorType.TOP);
            right = container.getAnchor(Anchor.AnchorType.BOTTOM);

            targetParent = parent != null && parent.dimensionBehaviors[1] == 2;
        }

        // The pending path sets the variable to the margin, for example 40, and adds only bounds.
        // It then clears pending so the following call builds the equalities again.
        if (pending && currentAnchor.resolved) {
            SolverVariable guideline = solver.getVariable(currentAnchor);
            int goalValue = currentAnchor.getMargin();
            solver.updateVariable(guideline, goalValue);
            if (marginStart != -1) {
                if (targetParent) {
                    solver.addLowerBound(solver.getVariable(right), guideline, 0, 5);
                }
            } else if (marginEnd != -1) {
                if (targetParent) {
                    SolverVariable parentRight = solver.getVariable(right);
                    solver.addLowerBound(guideline, solver.getVariable(left),
                            0, 5);
                    solver.addLowerBound(parentRight, guideline,
                            0, 5);
                }
            }
            pending = false;
            return;
        }

        if (marginStart != -1) {
            SolverVariable guideline = solver.getVariable(currentAnchor);
            SolverVariable parentLeft = solver.getVariable(left);
            // Strength 8 equality: the guideline equals the parent start plus marginStart, so
            // marginStart 20 with the start at 0 gives 20.
            solver.addEquality(guideline, parentLeft, marginStart, 8);
            if (targetParent) {
                solver.addLowerBound(solver.getVariable(right), guideline, 0, 5);
            }
        } else if (marginEnd != -1) {
            SolverVariable guideline = solver.getVariable(currentAnchor);
            SolverVariable parentRight = solver.getVariable(right);
            // Example: marginEnd 16 places the guideline 16 before the parent's right or bottom.
            solver.addEquality(guideline, parentRight, -marginEnd, 8);
            if (targetParent) {
                solver.addLowerBound(guideline, solver.getVariable(left), 0, 5);
                solver.addLowerBound(parentRight, guideline, 0, 5);
            }
        } else if (bias != -1) {
            SolverVariable guideline = solver.getVariable(currentAnchor);
            SolverVariable parentRight = solver.getVariable(right);
            // Only the parent's end enters the row, with the bias as its coefficient and -1 on the
            // guideline.
            float ratio = bias;
            // row: ratio * parentRight - guideline
            SolverRow row = solver.createRow();
            row.terms.put(guideline, -1.0F);
            row.terms.put(parentRight, ratio);
            solver.addRow(row);
        }
    }

    @Override
    public void resolveDimension(LinearSystem solver, boolean optimize) {
        if (parent == null) {
            return;
        }
        // Orientation 1 is a vertical line at x = value spanning the parent's height; otherwise it
        // is a horizontal line at y = value spanning the parent's width.
        int value = solver.getRoundedValue(currentAnchor);
        if (orientation == 1) {
            positionX = value;
            positionY = 0;
            setHeight(parent.getHeight());
            setWidth(0);
        } else {
            positionX = 0;
            positionY = value;
            setWidth(parent.getWidth());
            setHeight(0);
        }
    }
}
