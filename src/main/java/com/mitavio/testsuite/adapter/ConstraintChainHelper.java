/*
 * Turns the container's recorded horizontal or vertical chains into solver constraints. Each chain
 * is first summarised once, guarded by its visited flag: a walk from its first widget along
 * mutually linked anchors counts widgets, sums sizes and margins, records the first and last
 * visible widgets, and threads the match-constraint widgets into their own linked list. Constraint
 * building then runs only for chains whose first widget is in widgets, or for every chain when
 * widgets is null. It adds begin-anchor gaps, wrap-content bounds, weighted size rows between
 * match widgets, and centering chosen by the head's chain style. Anchor pairs are indexed by
 * offset: 0 and 1 horizontally, 2 and 3 vertically.
 */
package com.mitavio.testsuite.adapter;

import java.util.ArrayList;

public class ConstraintChainHelper {
    /**
     * Orientation 0 selects the horizontal chains and offset 0, and any other value selects the
     * vertical chains and offset 2. All output goes into system through the add calls and
     * createRow. The chain array must hold at least chainsSize entries.
     */
    public static void addChains(ConstraintWidgetContainer container, LinearSystem system, ArrayList<ConstraintWidget> widgets, int orientation) {
        int offset;
        int chainsSize;
        ChainInfo[] chains;
        if (orientation == 0) {
            offset = 0;
            chainsSize = container.horizontalChainsSize;
            chains = container.horizontalChains;
        } else {
            offset = 2;
            chainsSize = container.verticalChainsSize;
            chains = container.verticalChains;
        }
        for (int i = 0; i < chainsSize; i++) {
            ChainInfo chainInfo = chains[i];
            // The summary fields are accumulated with += and add rather than reset, so they are
            // meant to be filled once per ChainInfo; a visited chain reuses them and goes straight
            // to constraint building.
            if (!chainInfo.visited) {
                // Walk the chain once to collect sizes, weights and visible / match-constraint widgets
                int firstOffset = chainInfo.orientation * 2;
                // firstOffset picks the anchor pair from the chain's own orientation (0 gives
                // anchors 0 and 1, 1 gives 2 and 3), while the constraint pass below uses the
                // method's offset.
                ConstraintWidget first = chainInfo.first;
                ConstraintWidget previous = first;
                ConstraintWidget widget = first;
                boolean done = false;
                while (!done) {
                    chainInfo.count++;
                    boolean inMatchList = true;
                    // Clearing both links first means the next pointers come only from this walk;
                    // the last widget and the last match widget keep null, which ends the later
                    // traversals that follow these links.
                    widget.mNextChainWidget[chainInfo.orientation] = null;
                    widget.mListNextMatchConstraintsWidget[chainInfo.orientation] = null;
                    // A gone widget still raises count but adds nothing to sizes, margins, the
                    // visible range or the match bookkeeping.
                    if (widget.mVisibility != 8) {
                        chainInfo.visibleCount++;
                        int dimensionBehaviour = widget.getDimensionBehaviour(chainInfo.orientation);
                        if (dimensionBehaviour != 3) {
                            // Match-constraint widgets (behaviour 3) add only their margins, not a
                            // size. Example: fixed widths 100 and 50 with margin 8 on every side
                            // give 100 + 50 + 4 * 8 = 182 here, before the outer margins are
                            // removed below.
                            chainInfo.totalSize += chainInfo.orientation == 0 ? widget.getWidth() : chainInfo.orientation == 1 ? widget.getHeight() : 0;
                        }
                        chainInfo.totalSize = chainInfo.totalSize + widget.mListAnchors[firstOffset].getMargin();
                        chainInfo.totalSize += widget.mListAnchors[firstOffset + 1].getMargin();
                        // minTotal collects margins only and never widget sizes, and unlike
                        // totalSize it keeps the outer margins.
                        chainInfo.minTotal = chainInfo.minTotal + widget.mListAnchors[firstOffset].getMargin();
                        chainInfo.minTotal += widget.mListAnchors[firstOffset + 1].getMargin();
                        if (chainInfo.firstVisible == null) {
                            chainInfo.firstVisible = widget;
                        }
                        chainInfo.lastVisible = widget;
                        if (widget.mListDimensionBehaviors[chainInfo.orientation] == 3) {
                            // Only resolved defaults 0, 2 and 3 enter the match bookkeeping; any
                            // other default leaves the widget out of matchCount, weight and the
                            // firstMatch list.
                            if (widget.mResolvedMatchConstraintDefault[chainInfo.orientation] == 0 || widget.mResolvedMatchConstraintDefault[chainInfo.orientation] == 3 || widget.mResolvedMatchConstraintDefault[chainInfo.orientation] == 2) {
                                chainInfo.matchCount++;
                                // Only positive weights are summed, so a chain whose match widgets
                                // all have weight 0 or below keeps weight 0.
                                if (widget.mWeight[chainInfo.orientation] > 0.0f) {
                                    chainInfo.weight += widget.mWeight[chainInfo.orientation];
                                }
                                // Visibility and behaviour already passed here, so inMatchList
                                // depends only on the default: 0 and 3 enter matchList, while 2
                                // counts in matchCount and the firstMatch list but not in matchList.
                                if (widget.mVisibility == 8 || widget.mListDimensionBehaviors[chainInfo.orientation] != 3 || (widget.mResolvedMatchConstraintDefault[chainInfo.orientation] != 0 && widget.mResolvedMatchConstraintDefault[chainInfo.orientation] != 3)) {
                                    inMatchList = false;
                                }
                                if (inMatchList) {
                                    // A weight of exactly 0 counts as positive here and sets
                                    // hasPositiveRatio.
                                    if (widget.mWeight[chainInfo.orientation] < 0.0f) {
                                        chainInfo.hasNegativeRatio = true;
                                    } else {
                                        chainInfo.hasPositiveRatio = true;
                                    }
                                    if (chainInfo.matchList == null) {
                                        chainInfo.matchList = new ArrayList<>();
                                    }
                                    chainInfo.matchList.add(widget);
                                }
                                if (chainInfo.firstMatch == null) {
                                    chainInfo.firstMatch = widget;
                                }
                                // Appends to the singly linked match list through
                                // mListNextMatchConstraintsWidget, which keeps chain order.
                                if (chainInfo.lastMatch != null) {
                                    chainInfo.lastMatch.mListNextMatchConstraintsWidget[chainInfo.orientation] = widget;
                                }
                                chainInfo.lastMatch = widget;
                            }
                        }
                    }
                    // On the first step previous equals widget, so the first widget gets no
                    // incoming link; every later widget, gone ones included, is linked from its
                    // predecessor.
                    if (previous != widget) {
                        previous.mNextChainWidget[chainInfo.orientation] = widget;
                    }
                    // The next widget is the one whose begin anchor points back at this widget
                    ConstraintWidget next = null;
                    ConstraintAnchor target = widget.mListAnchors[firstOffset + 1].mTarget;
                    if (target != null) {
                        ConstraintWidget owner = target.mOwner;
                        // A null end target, or an owner whose begin anchor points elsewhere,
                        // leaves next null and ends the chain at this widget.
                        if (owner.mListAnchors[firstOffset].mTarget != null && owner.mListAnchors[firstOffset].mTarget.mOwner == widget) {
                            next = owner;
                        }
                    }
                    // Reusing widget as next keeps the loop variable on the final member, which
                    // becomes chainInfo.last below.
                    if (next == null) {
                        done = true;
                        next = widget;
                    }
                    previous = widget;
                    widget = next;
                }
                // Removing the outer margins of the first and last visible widgets leaves sizes
                // plus inner margins: in the example above, 182 - 8 - 8 = 166.
                if (chainInfo.firstVisible != null) {
                    chainInfo.totalSize -= chainInfo.firstVisible.mListAnchors[firstOffset].getMargin();
                }
                if (chainInfo.lastVisible != null) {
                    chainInfo.totalSize -= chainInfo.lastVisible.mListAnchors[firstOffset + 1].getMargin();
                }
                chainInfo.last = widget;
                // For horizontal right-to-left chains the head is the last widget, so chain style
                // and bias are read from it; in every other case they come from the first widget.
                if (chainInfo.orientation == 0 && chainInfo.isRtl) {
                    chainInfo.head = widget;
                } else {
                    chainInfo.head = chainInfo.first;
                }
                // Both flags only come from widgets that entered matchList, so hasBothRatios means
                // that list mixes negative and non-negative weights.
                chainInfo.hasBothRatios = chainInfo.hasPositiveRatio && chainInfo.hasNegativeRatio;
            }
            // Set even when the summary was skipped, so a later call with the same ChainInfo never
            // counts it again.
            chainInfo.visited = true;
            // A chain filtered out here still has its summary computed and is marked visited.
            if (widgets != null && !widgets.contains(chainInfo.first)) {
                continue;
            }
            ConstraintWidget first = chainInfo.first;
            ConstraintWidget last = chainInfo.last;
            ConstraintWidget firstVisibleWidget = chainInfo.firstVisible;
            ConstraintWidget lastVisibleWidget = chainInfo.lastVisible;
            ConstraintWidget head = chainInfo.head;
            float totalWeight = chainInfo.weight;
            // A container behaviour of 2 in this orientation turns on bounds that keep every
            // widget's begin inside the container and the container's end after the last widget.
            boolean isWrapContent = container.mListDimensionBehaviors[orientation] == 2;
            // Head styles 0, 1 and 2 set spread, spread-inside and packed. Any other style sets
            // none of the three, so only the style-independent steps run for that chain.
            boolean isChainSpread = orientation != 0 ? head.verticalChainStyle == 0 : head.horizontalChainStyle == 0;
            boolean isInChainSpread = orientation != 0 ? head.verticalChainStyle == 1 : head.horizontalChainStyle == 1;
            boolean isChainPacked = orientation != 0 ? head.verticalChainStyle == 2 : head.horizontalChainStyle == 2;
            ConstraintWidget widget = first;
            boolean cycle = false;
            // Second walk over the same mutual links, adding constraints on each widget's begin
            // anchor.
            while (!cycle) {
                ConstraintAnchor begin = widget.mListAnchors[offset];
                // Strength starts at 1 for packed chains and 4 otherwise. Packed widgets after the
                // first visible one rise to 8, and default-0 match widgets in non-packed chains
                // use 5.
                int strength = isChainPacked ? 1 : 4;
                int margin = begin.getMargin();
                boolean wrapContent = widget.mListDimensionBehaviors[orientation] == 3 && widget.mResolvedMatchConstraintDefault[orientation] == 0;
                // For inner widgets the begin target is the previous widget's end, so both margins
                // form the gap (8 and 4 give 12); the first widget uses only its own margin.
                if (begin.mTarget != null && widget != first) {
                    margin += begin.mTarget.getMargin();
                }
                if (isChainPacked && widget != first && widget != firstVisibleWidget) {
                    strength = 8;
                }
                // A begin anchor with no target gets neither a bound nor an equality.
                if (begin.mTarget != null) {
                    if (widget == firstVisibleWidget) {
                        // The lower bound stops the gap from shrinking below margin: strength 6
                        // for the first visible widget, 8 for all others.
                        system.addLowerBound(begin.mSolverVariable, begin.mTarget.mSolverVariable, margin, 6);
                    } else {
                        system.addLowerBound(begin.mSolverVariable, begin.mTarget.mSolverVariable, margin, 8);
                    }
                    if (wrapContent && !isChainPacked) {
                        strength = 5;
                    }
                    // The first visible widget of a packed chain gets strength 5 only when its
                    // mIsChainList flag is set for this orientation.
                    if (widget == firstVisibleWidget && isChainPacked && widget.mIsChainList[orientation]) {
                        strength = 5;
                    }
                    // On top of the lower bound, this equality pulls the gap toward exactly margin
                    // with the strength chosen above.
                    system.addEquality(begin.mSolverVariable, begin.mTarget.mSolverVariable, margin, strength);
                }
                if (isWrapContent) {
                    // In a wrap-content container, a visible match widget keeps its end at or
                    // after its begin, with strength 5.
                    if (widget.mVisibility != 8 && widget.mListDimensionBehaviors[orientation] == 3) {
                        ConstraintAnchor[] anchors = widget.mListAnchors;
                        system.addLowerBound(anchors[offset + 1].mSolverVariable, anchors[offset].mSolverVariable, 0, 5);
                    }
                    system.addLowerBound(widget.mListAnchors[offset].mSolverVariable, container.mListAnchors[offset].mSolverVariable, 0, 8);
                }
                ConstraintAnchor end = widget.mListAnchors[offset + 1].mTarget;
                ConstraintWidget next2 = null;
                if (end != null) {
                    ConstraintWidget target2 = end.mOwner;
                    if (target2.mListAnchors[offset].mTarget != null && target2.mListAnchors[offset].mTarget.mOwner == widget) {
                        next2 = target2;
                    }
                }
                if (next2 != null) {
                    widget = next2;
                } else {
                    cycle = true;
                }
            }
            // Requires the last widget's end to be connected; lastVisibleWidget differs from last
            // when trailing widgets are gone.
            if (lastVisibleWidget != null && last.mListAnchors[offset + 1].mTarget != null) {
                ConstraintAnchor lastVisibleEnd = lastVisibleWidget.mListAnchors[offset + 1];
                boolean lastWrapContent = lastVisibleWidget.mListDimensionBehaviors[orientation] == 3 && lastVisibleWidget.mResolvedMatchConstraintDefault[orientation] == 0;
                // Only when the last visible end targets the container directly is it pulled onto
                // that target at -margin: strength 5 for a non-packed default-0 match widget, 4
                // for a packed chain.
                if (lastWrapContent && !isChainPacked && lastVisibleEnd.mTarget.mOwner == container) {
                    system.addEquality(lastVisibleEnd.mSolverVariable, lastVisibleEnd.mTarget.mSolverVariable, -lastVisibleEnd.getMargin(), 5);
                } else if (isChainPacked && lastVisibleEnd.mTarget.mOwner == container) {
                    system.addEquality(lastVisibleEnd.mSolverVariable, lastVisibleEnd.mTarget.mSolverVariable, -lastVisibleEnd.getMargin(), 4);
                }
                // For every style, the last visible end stays at or before the last widget's end
                // target less its margin, with strength 6.
                system.addGreaterBound(lastVisibleEnd.mSolverVariable, last.mListAnchors[offset + 1].mTarget.mSolverVariable, -lastVisibleEnd.getMargin(), 6);
            }
            if (isWrapContent) {
                // The container's end must lie at least the last widget's end margin beyond that
                // widget's end.
                system.addLowerBound(container.mListAnchors[offset + 1].mSolverVariable, last.mListAnchors[offset + 1].mSolverVariable, last.mListAnchors[offset + 1].getMargin(), 8);
            }
            // Match-constraint widgets share the remaining space by their weights
            ArrayList<ConstraintWidget> arrayList = chainInfo.matchList;
            // Rows are added only for two or more match widgets; a single one takes its size from
            // the other constraints alone.
            if (arrayList != null) {
                int size = arrayList.size();
                if (size > 1) {
                    ConstraintWidget constraintWidget = null;
                    float lastWeight = 0.0f;
                    // The divisor is the sum of positive weights unless only negative weights are
                    // present. In that case it is matchCount: three match widgets all weighted -1
                    // give 3.
                    float totalWeight2 = (!chainInfo.hasNegativeRatio || chainInfo.hasBothRatios) ? totalWeight : (float) chainInfo.matchCount;
                    for (int j = 0; j < size; j++) {
                        ConstraintWidget match = arrayList.get(j);
                        float weight = match.mWeight[orientation];
                        // When both signs are present, negative-weight widgets are only pulled
                        // toward zero size at strength 4 and skipped. When only negatives are
                        // present, each is treated as weight 1, so they share equally.
                        if (weight < 0.0f) {
                            if (chainInfo.hasBothRatios) {
                                ConstraintAnchor[] anchors2 = match.mListAnchors;
                                system.addEquality(anchors2[offset + 1].mSolverVariable, anchors2[offset].mSolverVariable, 0, 4);
                                continue;
                            }
                            weight = 1.0f;
                        }
                        // Zero-weight widgets are pushed to zero size at strength 8 and never
                        // become the reference widget for the next row.
                        if (weight == 0.0f) {
                            ConstraintAnchor[] anchors3 = match.mListAnchors;
                            system.addEquality(anchors3[offset + 1].mSolverVariable, anchors3[offset].mSolverVariable, 0, 8);
                        } else {
                            // Each row ties this match widget to the previous non-zero-weight one,
                            // so n such widgets give n - 1 rows.
                            if (constraintWidget != null) {
                                SolverVariable solverVariable = constraintWidget.mListAnchors[offset].mSolverVariable;
                                SolverVariable previousEnd = constraintWidget.mListAnchors[offset + 1].mSolverVariable;
                                SolverVariable matchBegin = match.mListAnchors[offset].mSolverVariable;
                                SolverVariable matchEnd = match.mListAnchors[offset + 1].mSolverVariable;
                                ArrayRow row = system.createRow();
                                row.constantValue = 0.0f;
                                if (totalWeight2 != 0.0f && lastWeight != weight) {
                                    if (lastWeight == 0.0f) {
                                        row.variables.put(solverVariable, 1.0f);
                                        row.variables.put(previousEnd, -1.0f);
                                    } else if (weight == 0.0f) {
                                        row.variables.put(matchBegin, 1.0f);
                                        row.variables.put(matchEnd, -1.0f);
                                    } else {
                                        // The row reads -(previous size) + ratio * (this size) =
                                        // 0, and totalWeight2 cancels, leaving ratio = lastWeight
                                        // / weight. With weights 2 then 1, the ratio is 2 and the
                                        // previous widget gets twice this widget's size.
                                        float ratio = lastWeight / totalWeight2 / (weight / totalWeight2);
                                        row.variables.put(solverVariable, 1.0f);
                                        row.variables.put(previousEnd, -1.0f);
                                        row.variables.put(matchEnd, ratio);
                                        row.variables.put(matchBegin, -ratio);
                                    }
                                } else {
                                    // Equal weights, or a zero total, give an implied ratio of 1,
                                    // so both widgets get the same size.
                                    row.variables.put(solverVariable, 1.0f);
                                    row.variables.put(previousEnd, -1.0f);
                                    row.variables.put(matchEnd, 1.0f);
                                    row.variables.put(matchBegin, -1.0f);
                                }
                                system.addConstraint(row);
                            }
                            constraintWidget = match;
                            lastWeight = weight;
                        }
                    }
                }
            }
            // With a single visible widget or a packed chain, the visible block is centered
            // between the first widget's begin target and the last widget's end target using the
            // head's bias. This is done at strength 7, and only when both targets exist.
            if (firstVisibleWidget != null && (firstVisibleWidget == lastVisibleWidget || isChainPacked)) {
                ConstraintAnchor firstBegin = first.mListAnchors[offset];
                ConstraintAnchor lastEnd = last.mListAnchors[offset + 1];
                SolverVariable beginTarget = firstBegin.mTarget != null ? firstBegin.mTarget.mSolverVariable : null;
                SolverVariable endTarget = lastEnd.mTarget != null ? lastEnd.mTarget.mSolverVariable : null;
                ConstraintAnchor firstVisibleBegin = firstVisibleWidget.mListAnchors[offset];
                ConstraintAnchor lastVisibleEnd = lastVisibleWidget != null ? lastVisibleWidget.mListAnchors[offset + 1] : lastEnd;
                if (beginTarget != null && endTarget != null) {
                    system.addCenterPoint(firstVisibleBegin.mSolverVariable, beginTarget, firstVisibleBegin.getMargin(), orientation == 0 ? head.mHorizontalBiasPercent : head.mVerticalBiasPercent, endTarget, lastVisibleEnd.mSolverVariable, lastVisibleEnd.getMargin(), 7);
                }
            } else if (isChainSpread && firstVisibleWidget != null) {
                // The flag holds only when every widget, gone ones included, is a counted match
                // widget; it raises each centering strength from 5 to 8.
                boolean chainFullyResolved = chainInfo.matchCount > 0 && chainInfo.count == chainInfo.matchCount;
                ConstraintWidget previousVisible = firstVisibleWidget;
                ConstraintWidget next;
                // Spread: each visible widget is centered at 0.5 between the previous visible end
                // and the next visible begin. The first uses the chain's begin target, and the
                // last uses the last widget's end target, which spreads the free space evenly.
                for (ConstraintWidget current = firstVisibleWidget; current != null; current = next) {
                    // Skip gone widgets to find the next visible one
                    for (next = current.mNextChainWidget[orientation]; next != null && next.mVisibility == 8; next = next.mNextChainWidget[orientation]) {
                    }
                    if (next != null || current == lastVisibleWidget) {
                        ConstraintAnchor begin = current.mListAnchors[offset];
                        SolverVariable beginVariable = begin.mSolverVariable;
                        SolverVariable beginTarget = begin.mTarget != null ? begin.mTarget.mSolverVariable : null;
                        if (previousVisible != current) {
                            beginTarget = previousVisible.mListAnchors[offset + 1].mSolverVariable;
                        } else if (current == firstVisibleWidget) {
                            beginTarget = first.mListAnchors[offset].mTarget != null ? first.mListAnchors[offset].mTarget.mSolverVariable : null;
                        }
                        int beginMargin = begin.getMargin();
                        int endGap = current.mListAnchors[offset + 1].getMargin();
                        ConstraintAnchor nextBegin;
                        SolverVariable endTarget;
                        if (next != null) {
                            nextBegin = next.mListAnchors[offset];
                            endTarget = nextBegin.mSolverVariable;
                        } else {
                            nextBegin = last.mListAnchors[offset + 1].mTarget;
                            endTarget = nextBegin != null ? nextBegin.mSolverVariable : null;
                        }
                        SolverVariable endVariable = current.mListAnchors[offset + 1].mSolverVariable;
                        if (nextBegin != null) {
                            endGap += nextBegin.getMargin();
                        }
                        // Inner gaps add the neighbour's margin to this widget's own, while the
                        // first and last visible widgets use only their outer margin.
                        int beginGap = previousVisible.mListAnchors[offset + 1].getMargin() + beginMargin;
                        // A missing target on either side leaves that widget without a centering
                        // constraint.
                        if (beginVariable != null && beginTarget != null && endTarget != null && endVariable != null) {
                            if (current == firstVisibleWidget) {
                                beginGap = firstVisibleWidget.mListAnchors[offset].getMargin();
                            }
                            if (current == lastVisibleWidget) {
                                endGap = lastVisibleWidget.mListAnchors[offset + 1].getMargin();
                            }
                            int strength2 = chainFullyResolved ? 8 : 5;
                            system.addCenterPoint(beginVariable, beginTarget, beginGap, 0.5f, endTarget, endVariable, endGap, strength2);
                        }
                    }
                    previousVisible = current.mVisibility != 8 ? current : previousVisible;
                }
            } else if (isInChainSpread && firstVisibleWidget != null) {
                // Spread-inside: only inner visible widgets are centered between their neighbours,
                // while the first and last visible ones are tied to the chain ends after this
                // loop.
                boolean chainFullyResolved2 = chainInfo.matchCount > 0 && chainInfo.count == chainInfo.matchCount;
                ConstraintWidget previousVisible2 = firstVisibleWidget;
                ConstraintWidget next3;
                for (ConstraintWidget current2 = firstVisibleWidget; current2 != null; current2 = next3) {
                    for (next3 = current2.mNextChainWidget[orientation]; next3 != null && next3.mVisibility == 8; next3 = next3.mNextChainWidget[orientation]) {
                    }
                    // When the next visible widget is the last one, next3 becomes null; the end
                    // target then becomes the last visible begin, and the loop ends after this
                    // widget.
                    if (current2 != firstVisibleWidget && current2 != lastVisibleWidget && next3 != null) {
                        if (next3 == lastVisibleWidget) {
                            next3 = null;
                        }
                        ConstraintAnchor begin = current2.mListAnchors[offset];
                        SolverVariable beginVariable = begin.mSolverVariable;
                        SolverVariable beginTarget = previousVisible2.mListAnchors[offset + 1].mSolverVariable;
                        int beginMargin = begin.getMargin();
                        int endGap = current2.mListAnchors[offset + 1].getMargin();
                        ConstraintAnchor nextBegin;
                        SolverVariable endTarget;
                        SolverVariable endVariable;
                        if (next3 != null) {
                            nextBegin = next3.mListAnchors[offset];
                            endTarget = nextBegin.mSolverVariable;
                            endVariable = nextBegin.mTarget != null ? nextBegin.mTarget.mSolverVariable : null;
                        } else {
                            nextBegin = lastVisibleWidget.mListAnchors[offset];
                            endTarget = nextBegin != null ? nextBegin.mSolverVariable : null;
                            endVariable = current2.mListAnchors[offset + 1].mSolverVariable;
                        }
                        if (nextBegin != null) {
                            endGap += nextBegin.getMargin();
                        }
                        int beginGap = previousVisible2.mListAnchors[offset + 1].getMargin() + beginMargin;
                        // Centering strength is 8 for a chain made only of match widgets and 4
                        // otherwise.
                        int strength3 = chainFullyResolved2 ? 8 : 4;
                        if (beginVariable != null && beginTarget != null && endTarget != null && endVariable != null) {
                            system.addCenterPoint(beginVariable, beginTarget, beginGap, 0.5f, endTarget, endVariable, endGap, strength3);
                        }
                    }
                    previousVisible2 = current2.mVisibility != 8 ? current2 : previousVisible2;
                }
                ConstraintAnchor firstVisibleBegin = firstVisibleWidget.mListAnchors[offset];
                ConstraintAnchor beginTarget = first.mListAnchors[offset].mTarget;
                ConstraintAnchor lastVisibleEnd = lastVisibleWidget.mListAnchors[offset + 1];
                ConstraintAnchor endTarget = last.mListAnchors[offset + 1].mTarget;
                // With two or more visible widgets, the first visible begin is tied to the chain's
                // begin target at its margin. With just one, that widget is centered between both
                // chain ends instead.
                if (beginTarget != null) {
                    if (firstVisibleWidget != lastVisibleWidget) {
                        system.addEquality(firstVisibleBegin.mSolverVariable, beginTarget.mSolverVariable, firstVisibleBegin.getMargin(), 5);
                    } else if (endTarget != null) {
                        system.addCenterPoint(firstVisibleBegin.mSolverVariable, beginTarget.mSolverVariable, firstVisibleBegin.getMargin(), 0.5f, lastVisibleEnd.mSolverVariable, endTarget.mSolverVariable, lastVisibleEnd.getMargin(), 5);
                    }
                }
                // The last visible end is tied to the chain's end target at minus its margin,
                // again with strength 5.
                if (endTarget != null && firstVisibleWidget != lastVisibleWidget) {
                    system.addEquality(lastVisibleEnd.mSolverVariable, endTarget.mSolverVariable, -lastVisibleEnd.getMargin(), 5);
                }
            }
            // For spread and spread-inside with two or more visible widgets, the whole visible run
            // is also centered at 0.5 at strength 5.
            if ((isChainSpread || isInChainSpread) && firstVisibleWidget != null && firstVisibleWidget != lastVisibleWidget) {
                ConstraintAnchor firstVisibleBegin = firstVisibleWidget.mListAnchors[offset];
                if (lastVisibleWidget == null) {
                    lastVisibleWidget = firstVisibleWidget;
                }
                ConstraintAnchor lastVisibleEnd = lastVisibleWidget.mListAnchors[offset + 1];
                SolverVariable beginTarget = firstVisibleBegin.mTarget != null ? firstVisibleBegin.mTarget.mSolverVariable : null;
                SolverVariable endTarget = lastVisibleEnd.mTarget != null ? lastVisibleEnd.mTarget.mSolverVariable : null;
                // When trailing widgets are gone, the end target comes from the last widget's end
                // rather than the last visible widget's.
                if (last != lastVisibleWidget) {
                    ConstraintAnchor lastEnd = last.mListAnchors[offset + 1].mTarget;
                    endTarget = lastEnd != null ? lastEnd.mSolverVariable : null;
                }
                if (firstVisibleWidget == lastVisibleWidget) {
                    firstVisibleBegin = firstVisibleWidget.mListAnchors[offset];
                    lastVisibleEnd = firstVisibleWidget.mListAnchors[offset + 1];
                }
                if (beginTarget != null && endTarget != null) {
                    system.addCenterPoint(firstVisibleBegin.mSolverVariable, beginTarget, firstVisibleBegin.getMargin(), 0.5f, endTarget, lastVisibleEnd.mSolverVariable, lastVisibleWidget.mListAnchors[offset + 1].getMargin(), 5);
                }
            }
        }
    }
}
