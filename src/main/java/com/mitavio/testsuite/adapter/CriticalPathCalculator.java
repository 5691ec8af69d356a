/*
 * Runs recursive forward and backward passes over PathNode links, returning the latest end
 * (forward) or earliest start (backward) reachable from a source node. Links to nodes of the same
 * task and nodes of DummyTask are not followed. Starting at a task's start node also walks into
 * its end node, and the backward pass does the reverse. There is no visited set, so the links
 * reachable across tasks must not form a cycle, or the recursion does not end.
 */
package com.mitavio.testsuite.adapter;

import java.util.ArrayList;

public class CriticalPathCalculator {

    /**
     * Static, so it counts constructions across all instances.
     */
    public static int instanceCount;

    public Task task = null;

    public ArrayList<Task> dependents = new ArrayList<>();


    public CriticalPathCalculator(Task task, int processGroup) {
        instanceCount++;
        this.task = task;
    }


    /**
     * Example: earliestStart 0, source is the start node of a task lasting 5 whose end node has
     * duration 2 and no links. The end node's pass returns 5, so the result is max(0, 5, 5-2) = 5.
     */
    public final long forwardPass(PathNode source, long earliestStart) {
        if (source.task instanceof DummyTask) {
            // Dummy tasks are not traversed.
            return earliestStart;
        }

        long maxEnd = earliestStart;

        Task nodeTask = source.task;
        int numLinks = source.links.size();
        for (int i = 0; i < numLinks; i++) {
            Link link = source.links.get(i);
            if (link instanceof PathNode) {
                PathNode startNode = (PathNode) link;
                if (startNode.task == nodeTask) {
                    // Nodes of the same task are skipped.
                    continue;
                }
                maxEnd = Math.max(maxEnd,
                        forwardPass(startNode, earliestStart + startNode.duration));
            }
        }
        if (source == nodeTask.startNode) {
            // Started at the task's start node: also follow its end node.
            long endLate = earliestStart + nodeTask.duration();

            // The end node's own call does not take the start-node branch when the two nodes
            // differ, so this does not bounce back to the start.
            maxEnd = Math.max(maxEnd, forwardPass(nodeTask.endNode, endLate));
            maxEnd = Math.max(maxEnd, endLate - nodeTask.endNode.duration);
        }

        return maxEnd;
    }


    /**
     * Takes the minimum instead of the maximum and moves from a task's end node to its start node
     * by subtracting the task's duration.
     */
    public final long backwardPass(PathNode source, long lastEnd) {
        if (source.task instanceof DummyTask) {
            // Dummy tasks are not traversed.
            return lastEnd;
        }

        long minStart = lastEnd;
        Task nodeTask = source.task;
        int numLinks = source.links.size();
        for (int i = 0; i < numLinks; i++) {
            Link link = source.links.get(i);
            if (link instanceof PathNode) {
                PathNode endNode = (PathNode) link;
                if (endNode.task == nodeTask) {
                    // Nodes of the same task are skipped.
                    continue;
                }
                minStart = Math.min(minStart,
                        backwardPass(endNode, lastEnd + endNode.duration));
            }
        }
        if (source == nodeTask.endNode) {
            // Started at the task's end node: also follow its start node.
            long startLate = lastEnd - nodeTask.duration();

            // The start node's own call does not take the end-node branch when the two nodes
            // differ, which keeps the recursion one-way.
            minStart = Math.min(minStart, backwardPass(nodeTask.startNode, startLate));
            minStart = Math.min(minStart, startLate - nodeTask.startNode.duration);
        }
        return minStart;
    }

}
