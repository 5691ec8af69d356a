package com.mitavio.testsuite.adapter;

/**
 * Holds one axis of a widget's layout as start, end and dimension nodes, each resolved only once
 * the nodes it depends on are resolved.
 */
public abstract class WidgetRun implements ResolveNodeAccepter {
    public ConstraintWidget widget;
    public CriticalPathCalculator owner;
    public DimensionNode dimension = new DimensionNode(this);
    public int order = 0;
    public boolean resolved = false;
    public ResolveNode start = new ResolveNode(this);
    public ResolveNode end = new ResolveNode(this);
    public int priority = 1;
    public int matchConstraint;
    public int dimensionType;

    public WidgetRun(ConstraintWidget widget) {
        this.widget = widget;
    }

    public abstract void apply();

    public abstract boolean canResolve();

    public abstract void reset();

    public abstract void solve();

    @Override
    public void accept(ResolveNodeAccepter accepter) {

    }

    /**
     * Returns 0 while the dimension is unresolved, so an unresolved size cannot be told apart from
     * a resolved size of 0.
     */
    public long getResolvedValue() {
        if (dimension.resolved) {
            return dimension.position;
        }
        return 0;
    }

    /**
     * Once both anchor targets are resolved, resolves the dimension (for match-constraint runs)
     * and then the start and end positions of this run.
     */
    public void resolveDependency(Anchor startAnchor, Anchor endAnchor, int orientation) {
        ResolveNode startTarget = getTarget(startAnchor);
        ResolveNode endTarget = getTarget(endAnchor);

        // Both anchors need a target, because the target nodes are read here without a null check.
        if (!startTarget.resolved || !endTarget.resolved) {
            // we wait for all the anchors to be resolved before
            // calculating the dimensions (if we need it)
            return;
        }

        // Start is the start target plus its margin, and end is the end target minus its margin.
        // For example, targets 0 and 100 with margins of 8 give 8 and 92, so the available size is
        // 84.
        int startPosition = startAnchor.findGoal() + startTarget.position;
        int endPosition = endTarget.position - endAnchor.findGoal();

        int targetDimension;

        targetDimension = endPosition - startPosition;

        // dimension type 3: the size depends on the match constraint type
        if (!this.dimension.resolved && dimensionType == 3) {
            // Mode 0 fills the span. Mode 1 takes the smaller of the clamped priority and the
            // span. Mode 2 takes a percent of the parent's size. Mode 3 uses a ratio of the other
            // axis.
            switch (matchConstraint) {
                case 0: {
                    this.dimension.update(clampSize(targetDimension, orientation));
                }
                break;
                case 1: {
                    int conditionalDimension = clampSize(dimension.priority, orientation);
                    this.dimension.update(Math.min(conditionalDimension, targetDimension));
                }
                break;
                case 2: {
                    // We find the equivalent dimension now
                    ConstraintWidget parent = widget.parent;
                    if (parent != null) {
                        ResolveNode placeNode = (orientation == 0) ? parent.horizontalRun.dimension
                                : parent.verticalRun.dimension;
                        if (placeNode.resolved) {
                            float runPercent = (orientation == 0) ? widget.horizontalPercent : widget.verticalPercent;
                            // The value is rounded to the nearest int: a parent of 300 at 0.25
                            // gives (int) 75.5, which is 75.
                            dimension.update(clampSize((int) (placeNode.position * runPercent + 0.5f), orientation));
                        }
                    }
                    break;
                }
                case 3: {
                    // scenario: both dimensions are matchConstraints
                    if (widget.horizontalRun.dimensionType == 3) {
                        if (widget.horizontalRun.matchConstraint == 3) {
                            if (widget.verticalRun.dimensionType == 3) {
                                if (widget.verticalRun.matchConstraint == 3) {
                                    break;
                                }
                            }
                        }
                    }
                    ResolveNode otherDimension = orientation == 0 ? widget.verticalRun.dimension : widget.horizontalRun.dimension;
                    if (otherDimension.resolved) {
                        float runRatio = widget.dimensionRatio;
                        int representation;

                        // With a ratio of 2, a width of 200 gives a vertical size of 100, and a
                        // height of 100 gives a horizontal size of 200.
                        if (orientation == 1) {
                            representation = (int) (otherDimension.position / runRatio + 0.5f);
                        } else {
                            representation = (int) (runRatio * otherDimension.position + 0.5f);
                        }
                        dimension.update(representation);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Positions cannot be placed without a size, so this waits for a later call.
        if (!this.dimension.resolved) {
            return;
        }
        // When the size fills the span exactly, start and end take the anchor positions directly.
        if (this.dimension.position == targetDimension) {
            start.update(startPosition);
            end.update(endPosition);
            return;
        } else {
            float targetBias = (orientation == 0) ? widget.horizontalBias : widget.verticalBias;
            // When both anchors point at the same node, the run centres on it and ignores margins
            // and bias.
            if (startTarget == endTarget) {
                startPosition = startTarget.position;
                endPosition = endTarget.position;
                targetBias = 0.5f;
            }

            // We now know the bias point
            int target = (int) ((endPosition - startPosition - this.dimension.position) * targetBias
                        + (startPosition + 0.5f));
            start.update(target);
            end.update(start.position + this.dimension.position);
            return;
        }
    }

    /**
     * Returns the node the anchor's target points to, null if the anchor has no target.
     * The target type's ordinal selects it: 1 and 3 horizontal start/end,
     * 2 and 4 vertical start/end, 5 the vertical baseline.
     *
     * @param anchor the anchor whose target is looked up
     */
    public final ResolveNode getTarget(Anchor anchor) {
        if (anchor.target == null) {
            return null;
        }

        ConstraintWidget targetWidget = anchor.target.owner;

        // This depends on the declaration order of the anchor type enum. Reordering the enum
        // changes which node is returned.
        switch (anchor.target.type.ordinal()) {
            case 1:
                return targetWidget.horizontalRun.start;
            case 2:
                return targetWidget.verticalRun.start;
            case 3:
                return targetWidget.horizontalRun.end;
            case 4:
                return targetWidget.verticalRun.end;
            case 5:
                return targetWidget.verticalRun.baseline;
            default:
                break;
        }
        return null;
    }

    /**
     * Return the corresponding node (start or end) of the run
     *
     * @param anchor the anchor we are looking for
     * @return corresponding run node, null if not found
     */
    public final ResolveNode getAnchor(Anchor anchor, int orientation) {
        if (anchor.target == null) {
            return null;
        }

        ConstraintWidget targetWidget = anchor.target.owner;
        // The orientation picks the run, so ordinals 1 and 2 both mean start and 3 and 4 both mean
        // end. The baseline gives null.
        WidgetRun run = (orientation == 0) ? targetWidget.horizontalRun : targetWidget.verticalRun;

        switch (anchor.target.type.ordinal()) {
            case 1:
            case 2:
                return run.start;
            case 3:
            case 4:
                return run.end;
            default:
                break;
        }
        return null;
    }

    /**
     * Connect a source node to a given target node to
     * form a new resolved relationship
     *
     * @param source source node that gets the target as a dependent
     * @param target targeted node that will depends on the source node
     * @param offset offset stored on the source node
     */
    public final void connect(ResolveNode source, ResolveNode target, int offset) {
        source.dependents.add(target);
        // The offset is overwritten, so a source keeps only the offset of its latest connection.
        source.offset = offset;
        target.targets.add(source);
    }

    /**
     * Like connect, but this run's dimension also becomes a dependent of source. It stores the
     * ratio and guide, and the guide gets source as a target.
     */
    public final void connectWithNode(ResolveNode source, ResolveNode target, int ratio, DimensionNode node) {
        source.dependents.add(target);
        source.dependents.add(dimension);
        source.ratio = ratio;
        source.guide = node;
        target.targets.add(source);
        node.targets.add(source);
    }

    /**
     * A max of 0 or less means no upper bound. Orientation 0 is horizontal; any other value is
     * vertical.
     */
    public final int clampSize(int size, int orientation) {
        if (orientation == 0) {//horizontal
            int maxWidth = widget.maxWidth;
            int value = Math.max(widget.minWidth, size);
            if (maxWidth > 0) {
                value = Math.min(maxWidth, value);
            }
            return value;
        } else {//vertical
            int maxHeight = widget.maxHeight;
            int value = Math.max(widget.minHeight, size);
            if (maxHeight > 0) {
                value = Math.min(maxHeight, value);
            }
            return value;
        }
    }
}
