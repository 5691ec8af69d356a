/*
 * Vertical-axis run of a widget in a dependency-graph layout solver, with three position nodes
 * (start, end, middleEdge) plus the inherited dimension node. solve wires these nodes to nodes of
 * the parent, of other widgets and of the widget's own horizontal run. It registers this run or
 * its nodes as targets, so they are notified when a dependency resolves. accept is the resolver:
 * it computes the height from a percent or ratio, then places start and end from their targets,
 * margins and bias. apply and resetTargets clear node state between passes, and reset copies the
 * final start position into the widget's baselinePosition.
 */
package com.mitavio.testsuite.adapter;

public class VerticalRun extends WidgetRun {

    /**
     * Third node beside start and end; solve ties it to the baseline anchor or places it
     * baselineMargin below start.
     */
    public ResolveNode middleEdge = new ResolveNode(this);
    /**
     * Created in solve only when widget.hasBaseline; every use through connectWithDimension is
     * guarded by that same flag.
     */
    public DimensionNode baselineDimension = null;

    public VerticalRun(ConstraintWidget widget) {
        super(widget);
        // Fixed node type tags and orientation for every vertical run.
        this.start.type = 6;
        this.end.type = 7;
        this.middleEdge.type = 8;
        this.orientation = 1;
    }

    @Override
    public String toString() {
        return StringBuilderFactory.startBuilder("VerticalRun ").append(this.widget.debugName).toString();
    }

    @Override
    public void apply() {
        this.runGroup = null;
        this.start.reset();
        this.end.reset();
        this.middleEdge.reset();
        this.dimension.reset();
        this.delegateToWidgetRun = false;
    }

    public void resetTargets() {
        this.delegateToWidgetRun = false;
        this.start.reset();
        this.start.resolved = false;
        this.end.reset();
        this.end.resolved = false;
        this.middleEdge.reset();
        this.middleEdge.resolved = false;
        this.dimension.resolved = false;
    }

    @Override
    public boolean canResolve() {
        // False only when dimensionType is 3 and verticalDimensionBehaviour is anything but 0.
        if (this.dimensionType == 3) {
            if (this.widget.verticalDimensionBehaviour == 0) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void accept(ResolveNodeAccepter dependency) {
        // When ArrayUtils.minusOne(priority) is 3, the work goes to connectAnchor with the left
        // and right anchors and nothing below runs.
        if (ArrayUtils.minusOne(this.priority) == 3) {
            connectAnchor(this.widget.leftAnchor, this.widget.rightAnchor, 1);
            return;
        }
        // Height from another node is computed only once the dimension has been marked updated and
        // is still unresolved.
        if (this.dimension.updated && !this.dimension.resolved && this.dimensionType == 3) {
            switch (this.widget.verticalDimensionBehaviour) {
                case 2: {
                    ConstraintWidget parent = this.widget.parent;
                    if (parent != null) {
                        ResolveNode parentDimension = parent.verticalRun.dimension;
                        if (parentDimension.resolved) {
                            float percent = this.widget.heightPercent;
                            // Parent height times heightPercent, rounded half up: parent 200 and
                            // percent 0.25 give 50.
                            this.dimension.resolve((int) (parentDimension.position * percent + 0.5f));
                        }
                    }
                    break;
                }
                case 3: {
                    ResolveNode horizontalDimension = this.widget.horizontalRun.dimension;
                    if (horizontalDimension.resolved) {
                        // sides other than -1, 0 and 1 resolve to 0
                        int size = 0;
                        // Horizontal size 300 with ratio 1.5 gives 450 when ratioSide is 0, and
                        // 200 when it is -1 or 1.
                        switch (this.widget.ratioSide) {
                            case -1:
                                size = (int) (horizontalDimension.position / this.widget.dimensionRatio + 0.5f);
                                break;
                            case 0:
                                size = (int) (horizontalDimension.position * this.widget.dimensionRatio + 0.5f);
                                break;
                            case 1:
                                size = (int) (horizontalDimension.position / this.widget.dimensionRatio + 0.5f);
                                break;
                        }
                        this.dimension.resolve(size);
                    }
                    break;
                }
            }
        }
        // Edges are placed only after both have been updated; if start, end and dimension are all
        // resolved there is nothing left to do.
        if (this.start.updated && this.end.updated) {
            if (this.start.resolved && this.end.resolved && this.dimension.resolved) {
                return;
            }
            // With order 0 and no barrier, the edges come straight from the targets and the height
            // is their gap. Top target 10 with margin 8 gives 18, bottom target 100 with margin -8
            // gives 92, and the height is 74.
            if (!this.dimension.resolved && this.dimensionType == 3 && this.widget.order == 0 && !this.widget.hasBarrier()) {
                ResolveNode topTarget = this.start.dependents.get(0);
                ResolveNode bottomTarget = this.end.dependents.get(0);
                int top = topTarget.position + this.start.marginValue;
                int bottom = bottomTarget.position + this.end.marginValue;
                int size = bottom - top;
                this.start.resolve(top);
                this.end.resolve(bottom);
                this.dimension.resolve(size);
                return;
            }
            // matchConstraint 1 caps the height at wrapValue: 80 px available with wrapValue 60
            // resolves to 60, and 50 available resolves to 50.
            if (!this.dimension.resolved && this.dimensionType == 3 && this.matchConstraint == 1
                    && this.start.dependents.size() > 0 && this.end.dependents.size() > 0) {
                ResolveNode startTarget = this.start.dependents.get(0);
                ResolveNode endTarget = this.end.dependents.get(0);
                int start = startTarget.position + this.start.marginValue;
                int available = endTarget.position + this.end.marginValue - start;
                if (available < this.dimension.wrapValue) {
                    this.dimension.resolve(available);
                } else {
                    this.dimension.resolve(this.dimension.wrapValue);
                }
            }
            // Without a height the edges cannot be placed, so wait for a later notification.
            if (!this.dimension.resolved) {
                return;
            }
            if (this.start.dependents.size() > 0 && this.end.dependents.size() > 0) {
                ResolveNode startTarget = this.start.dependents.get(0);
                ResolveNode endTarget = this.end.dependents.get(0);
                int startPosition = startTarget.position;
                int startWithMargin = startPosition + this.start.marginValue;
                int endPosition = endTarget.position;
                int endWithMargin = endPosition + this.end.marginValue;
                float bias = this.widget.verticalBias;
                // When both edges point at the same node, bias is forced to 0.5 and the margins
                // are left out of the free-space calculation.
                if (startTarget == endTarget) {
                    bias = 0.5f;
                } else {
                    startPosition = startWithMargin;
                    endPosition = endWithMargin;
                }
                // place the start inside the free space according to the bias
                this.start.resolve((int) ((endPosition - startPosition - this.dimension.position) * bias + (startPosition + 0.5f)));
                this.end.resolve(this.start.position + this.dimension.position);
            }
        }
    }

    /**
     * Builds the dependency edges for this run. The height is settled first, then the edges are
     * wired by which of anchors 2, 3 and 4 have targets, and finally dimension.updated is set when
     * nothing is awaited.
     */
    @Override
    public void solve() {
        // A matchConstraintEnabled widget gets its height fixed up front from getLength.
        if (this.widget.matchConstraintEnabled) {
            this.dimension.resolve(this.widget.getLength());
        }
        if (!this.dimension.resolved) {
            this.dimensionType = this.widget.getDimensionBehaviour();
            if (this.widget.hasBaseline) {
                this.baselineDimension = new BaselineDimensionNode(this);
            }
            if (this.dimensionType != 3) {
                if (this.dimensionType == 4) {
                    ConstraintWidget parent = this.widget.parent;
                    // Type 4 under a parent with behaviour 1 spans the parent: the edges follow
                    // the parent's vertical start and end by the anchor margins, and the height is
                    // 500 - 16 - 16 = 468 for a 500 parent with margins of 16.
                    if (parent != null && parent.getDimensionBehaviour() == 1) {
                        int verticalTotalSystemMargins = (parent.getLength() - this.widget.leftAnchor.getMargin()) - this.widget.rightAnchor.getMargin();
                        connectNode(this.start, parent.verticalRun.start, this.widget.leftAnchor.getMargin());
                        connectNode(this.end, parent.verticalRun.end, -this.widget.rightAnchor.getMargin());
                        this.dimension.resolve(verticalTotalSystemMargins);
                        return;
                    }
                }
                // Type 1 takes the widget's own length as the height.
                if (this.dimensionType == 1) {
                    this.dimension.resolve(this.widget.getLength());
                }
            }
        } else if (this.dimensionType == 4) {
            ConstraintWidget parent = this.widget.parent;
            // Height already resolved: only the links to the parent's edges are made.
            if (parent != null && parent.getDimensionBehaviour() == 1) {
                connectNode(this.start, parent.verticalRun.start, this.widget.leftAnchor.getMargin());
                connectNode(this.end, parent.verticalRun.end, -this.widget.rightAnchor.getMargin());
                return;
            }
        }
        // Known height with matchConstraintEnabled: edges are linked with fixed offsets via
        // connectNode, and every path through this block returns.
        if (this.dimension.resolved && this.widget.matchConstraintEnabled) {
            if (this.widget.anchors[2].target != null && this.widget.anchors[3].target != null) {
                if (this.widget.hasBarrier()) {
                    // With a barrier only the margins are stored; no links are made to anchor
                    // targets.
                    this.start.marginValue = this.widget.anchors[2].getMargin();
                    this.end.marginValue = -this.widget.anchors[3].getMargin();
                } else {
                    ResolveNode topTarget = getTarget(this.widget.anchors[2]);
                    if (topTarget != null) {
                        int margin = this.widget.anchors[2].getMargin();
                        this.start.dependents.add(topTarget);
                        this.start.marginValue = margin;
                        topTarget.targets.add(this.start);
                    }
                    ResolveNode bottomTarget = getTarget(this.widget.anchors[3]);
                    if (bottomTarget != null) {
                        int margin = -this.widget.anchors[3].getMargin();
                        this.end.dependents.add(bottomTarget);
                        this.end.marginValue = margin;
                        bottomTarget.targets.add(this.end);
                    }
                    this.start.delegateToWidgetRun = true;
                    this.end.delegateToWidgetRun = true;
                }
                if (!this.widget.hasBaseline) {
                    return;
                }
            } else if (this.widget.anchors[2].target != null) {
                ResolveNode topTarget = getTarget(this.widget.anchors[2]);
                if (topTarget == null) {
                    return;
                }
                int margin = this.widget.anchors[2].getMargin();
                this.start.dependents.add(topTarget);
                this.start.marginValue = margin;
                topTarget.targets.add(this.start);
                // End follows start at a fixed offset equal to the height.
                connectNode(this.end, this.start, this.dimension.position);
                if (!this.widget.hasBaseline) {
                    return;
                }
            } else if (this.widget.anchors[3].target != null) {
                ResolveNode bottomTarget = getTarget(this.widget.anchors[3]);
                if (bottomTarget != null) {
                    int margin = -this.widget.anchors[3].getMargin();
                    this.end.dependents.add(bottomTarget);
                    this.end.marginValue = margin;
                    bottomTarget.targets.add(this.end);
                    // Start follows end minus the height.
                    connectNode(this.start, this.end, -this.dimension.position);
                }
                if (!this.widget.hasBaseline) {
                    return;
                }
            } else {
                if (this.widget.anchors[4].target != null) {
                    ResolveNode baselineTarget = getTarget(this.widget.anchors[4]);
                    if (baselineTarget != null) {
                        ResolveNode middle = this.middleEdge;
                        middle.dependents.add(baselineTarget);
                        middle.marginValue = 0;
                        baselineTarget.targets.add(middle);
                        // middleEdge follows the baseline target with margin 0, and start sits
                        // baselineMargin above it.
                        connectNode(this.start, this.middleEdge, -this.widget.baselineMargin);
                        connectNode(this.end, this.start, this.dimension.position);
                    }
                    return;
                }
                // ResultCallback widgets, widgets without a parent and center-anchored widgets get
                // no default placement.
                if (this.widget instanceof ResultCallback || this.widget.parent == null
                        || this.widget.getAnchor(ConstraintAnchor.AnchorType.CENTER).target != null) {
                    return;
                }
                ResolveNode centerTarget = this.widget.parent.verticalRun.start;
                // Default placement: start follows the parent's vertical start offset by
                // widget.getMargin().
                connectNode(this.start, centerTarget, this.widget.getMargin());
                connectNode(this.end, this.start, this.dimension.position);
                if (!this.widget.hasBaseline) {
                    return;
                }
            }
            // Reached only when hasBaseline is set; middleEdge sits baselineMargin below start.
            connectNode(this.middleEdge, this.start, this.widget.baselineMargin);
            return;
        }
        // Unresolved type 3 height waits on another node: behaviour 2 on the parent's height,
        // behaviour 3 on the horizontal dimension unless there is a barrier or order is 3. The
        // edges are added as targets of the dimension so they are told when it resolves.
        if (!this.dimension.resolved && this.dimensionType == 3) {
            switch (this.widget.verticalDimensionBehaviour) {
                case 2: {
                    ConstraintWidget parent = this.widget.parent;
                    if (parent != null) {
                        ResolveNode parentDimension = parent.verticalRun.dimension;
                        this.dimension.dependents.add(parentDimension);
                        parentDimension.targets.add(this.dimension);
                        this.dimension.delegateToWidgetRun = true;
                        this.dimension.targets.add(this.start);
                        this.dimension.targets.add(this.end);
                    }
                    break;
                }
                case 3:
                    if (!this.widget.hasBarrier() && this.widget.order != 3) {
                        ResolveNode horizontalDimension = this.widget.horizontalRun.dimension;
                        this.dimension.dependents.add(horizontalDimension);
                        horizontalDimension.targets.add(this.dimension);
                        this.dimension.delegateToWidgetRun = true;
                        this.dimension.targets.add(this.start);
                        this.dimension.targets.add(this.end);
                    }
                    break;
            }
        } else {
            // Otherwise the run listens to its own dimension; if the dimension is already
            // resolved, accept runs now, because no later notification would come.
            this.dimension.targets.add(this);
            if (this.dimension.resolved) {
                accept(this);
            }
        }
        // At most one of anchors 2 and 3 is set: the free edge is linked through
        // connectWithDimension with factor 1 or -1 to the dimension.
        if (this.widget.anchors[2].target == null || this.widget.anchors[3].target == null) {
            if (this.widget.anchors[2].target != null) {
                ResolveNode topTarget = getTarget(this.widget.anchors[2]);
                if (topTarget != null) {
                    int margin = this.widget.anchors[2].getMargin();
                    this.start.dependents.add(topTarget);
                    this.start.marginValue = margin;
                    topTarget.targets.add(this.start);
                    connectWithDimension(this.end, this.start, 1, this.dimension);
                    if (this.widget.hasBaseline) {
                        connectWithDimension(this.middleEdge, this.start, 1, this.baselineDimension);
                    }
                    // With a positive ratio and both runs of type 3, this height waits on the
                    // horizontal dimension, and this run acts as its delegateResolver.
                    if (this.dimensionType == 3 && this.widget.dimensionRatio > 0.0f && this.widget.horizontalRun.dimensionType == 3) {
                        this.widget.horizontalRun.dimension.targets.add(this.dimension);
                        this.dimension.dependents.add(this.widget.horizontalRun.dimension);
                        this.dimension.delegateResolver = this;
                    }
                }
            } else if (this.widget.anchors[3].target != null) {
                ResolveNode bottomTarget = getTarget(this.widget.anchors[3]);
                if (bottomTarget != null) {
                    int margin = -this.widget.anchors[3].getMargin();
                    this.end.dependents.add(bottomTarget);
                    this.end.marginValue = margin;
                    bottomTarget.targets.add(this.end);
                    connectWithDimension(this.start, this.end, -1, this.dimension);
                    if (this.widget.hasBaseline) {
                        connectWithDimension(this.middleEdge, this.start, 1, this.baselineDimension);
                    }
                }
            } else if (this.widget.anchors[4].target != null) {
                ResolveNode baselineTarget = getTarget(this.widget.anchors[4]);
                if (baselineTarget != null) {
                    ResolveNode middle = this.middleEdge;
                    middle.dependents.add(baselineTarget);
                    middle.marginValue = 0;
                    baselineTarget.targets.add(middle);
                    connectWithDimension(this.start, this.middleEdge, -1, this.baselineDimension);
                    connectWithDimension(this.end, this.start, 1, this.dimension);
                }
            } else if (!(this.widget instanceof ResultCallback) && this.widget.parent != null) {
                ResolveNode centerTarget = this.widget.parent.verticalRun.start;
                connectNode(this.start, centerTarget, this.widget.getMargin());
                connectWithDimension(this.end, this.start, 1, this.dimension);
                if (this.widget.hasBaseline) {
                    connectWithDimension(this.middleEdge, this.start, 1, this.baselineDimension);
                }
                if (this.dimensionType == 3 && this.widget.dimensionRatio > 0.0f && this.widget.horizontalRun.dimensionType == 3) {
                    this.widget.horizontalRun.dimension.targets.add(this.dimension);
                    this.dimension.dependents.add(this.widget.horizontalRun.dimension);
                    this.dimension.delegateResolver = this;
                }
            }
        } else {
            if (this.widget.hasBarrier()) {
                this.start.marginValue = this.widget.anchors[2].getMargin();
                this.end.marginValue = -this.widget.anchors[3].getMargin();
            } else {
                ResolveNode topTarget = getTarget(this.widget.anchors[2]);
                ResolveNode bottomTarget = getTarget(this.widget.anchors[3]);
                if (topTarget != null) {
                    // The run listens to both targets; accept runs immediately for each target
                    // that is already resolved, so it can run twice here.
                    topTarget.targets.add(this);
                    if (topTarget.resolved) {
                        accept(this);
                    }
                }
                if (bottomTarget != null) {
                    bottomTarget.targets.add(this);
                    if (bottomTarget.resolved) {
                        accept(this);
                    }
                }
                this.priority = 4;
            }
            if (this.widget.hasBaseline) {
                connectWithDimension(this.middleEdge, this.start, 1, this.baselineDimension);
            }
        }
        // Only a dimension with no dependencies is marked updated here.
        if (this.dimension.dependents.size() == 0) {
            this.dimension.updated = true;
        }
    }

    @Override
    public void reset() {
        // Only a resolved start is copied; otherwise baselinePosition keeps its earlier value.
        if (this.start.resolved) {
            this.widget.baselinePosition = this.start.position;
        }
    }
}
