/*
 * Builds and solves a tableau of linear rows. Variables come from getVariable, createSlackVariable
 * and createErrorVariable; addEquality, addLowerBound, addGreaterBound, addCenterPoint and
 * addRatio usually build an ArrayRow, add error variables unless strength is 8, and pass it to
 * addConstraint, which substitutes already defined variables, picks a subject and stores the row
 * through addRow. minimize drives the objective, which collects every error variable: optimize
 * pivots rows with negative constants, runPivots pivots on the goal, and syncVariableValues copies
 * row constants into subjects. rows, indexedVariables and visited are grown together by
 * growArrays, and reset returns rows and variables to the shared ResourcePool.
 */
package com.mitavio.testsuite.adapter;

import java.util.Arrays;

/**
 * Linear constraint solver working on a tableau of rows.
 */
public class LinearSystem {

    public static boolean verbose = false;

    /**
     * Static, so shared by every LinearSystem: newVariable doubles it when a solver's array fills,
     * which also enlarges variables[] for solvers created afterwards.
     */
    public static int maxVariables = 1000;
    /**
     * Static count, across all solvers, of rows createRow had to allocate because the row pool was
     * empty.
     */
    public static long rowAllocations = 0;
    /**
     * Set by addConstraint when substitution empties a row that has a subject; the next addRow
     * then purges every simple row from rows.
     */
    public boolean hasDirtyRows = false;

    /**
     * Last definitionId handed out; it is incremented before use, so ids start at 1 and
     * indexedVariables[0] stays empty, while nextVariableId moves with it and stays one higher.
     */
    public int variableIdCounter = 0;
    // the goal
    public Row objective;

    // Dynamically allocated arrays
    public int arrayCapacity = 32;

    /**
     * variableCapacity and rowCapacity mirror arrayCapacity; the checks against nextVariableId + 1
     * and rowCount + 1 call growArrays before an index could reach the end.
     */
    public int variableCapacity = arrayCapacity;
    /**
     * Slots below rowCount hold the stored rows, and each row's subject keeps its slot in
     * ownerIndex; -1 there means the variable is not a row's subject.
     */
    public ArrayRow[] rows = null;
    /**
     * Holds the row and variable pools and indexedVariables, the table from definitionId to
     * variable.
     */
    public final ResourcePool cache;

    /**
     * When true, minimize returns right after copying values if every stored row is simple.
     */
    public boolean optimizeEnabled = false;

    /**
     * Indexed by definitionId, so it must stay at least as long as indexedVariables.
     */
    public boolean[] visited = new boolean[arrayCapacity];

    // next free variable id
    public int nextVariableId = 1;

    // number of rows currently in the tableau
    public int rowCount = 0;

    /**
     * Compared with rowCount + 1 in addConstraint.
     */
    public int rowCapacity = arrayCapacity;

    // every variable created by this solver, returned to the pool on reset
    public SolverVariable[] variables = new SolverVariable[maxVariables];

    // number of variables currently stored in variables[]
    public int variablesSize = 0;

    // temporaries
    public Row tempRow;

    /**
     * clearRows runs before cache exists, which works only because rowCount is 0 here and its loop
     * body does not run; cache must precede the two rows built from it.
     */
    public LinearSystem() {
        rows = new ArrayRow[arrayCapacity];
        clearRows();
        cache = new ResourcePool();
        objective = new ObjectiveRow(cache);
        tempRow = new ArrayRow(cache);
    }

    /**
     * Doubles every id-indexed array together, e.g. 32 to 64. rows and indexedVariables keep their
     * contents. visited is rebuilt all false, which is harmless because runPivots clears it before
     * each use.
     */
    public final void growArrays() {
        arrayCapacity *= 2;
        rows = Arrays.copyOf(rows, arrayCapacity);
        // indexedVariables lives in the pool but is indexed by this solver's definitionIds, so it
        // grows with the solver's arrays.
        cache.indexedVariables = Arrays.copyOf(cache.indexedVariables, arrayCapacity);
        visited = new boolean[arrayCapacity];
        variableCapacity = arrayCapacity;
        rowCapacity = arrayCapacity;
    }

    // here, just clear the array reference ... but keep track of the rows since they are reference by variables.
    public final void clearRows() {
        // Only slots are released and nulled; rowCount is left as it was, so reset zeroes it
        // afterwards.
        for (int i = 0; i < rowCount; i++) {
            ArrayRow row = rows[i];
            if (row != null) {
                cache.rowPool.release(row);
            }
            rows[i] = null;
        }
    }

    public final void addRow(ArrayRow row) {
        // Simple rows are not stored: their subject just takes the constant through setValue.
        // Other rows are appended at rowCount with ownerIndex pointing at the slot.
        if (row.isSimple) {
            // is simple, it means we don't need anything else for this row,
            // this is used to save some CPU cycles when adding redundant constraints.
            row.variable.setValue(this, row.constantValue);
        } else {
            rows[rowCount] = row;
            row.variable.ownerIndex = rowCount;
            rowCount++;
            row.variable.addRow(this, row);
        }
        // Purge: each simple row writes its constant to its subject and goes back to the pool, the
        // rows after it shift one slot left, and i is stepped back so the row moved into slot i is
        // checked too. E.g. with A, S, B and S simple, B moves to slot 1, slot 2 is nulled and
        // rowCount goes from 3 to 2.
        if (hasDirtyRows) {
            for (int i = 0; i < rowCount; i++) {
                if (rows[i] == null) {
                    System.out.println("WTF");
                }
                if (rows[i] != null && rows[i].isSimple) {
                    ArrayRow simpleRow = rows[i];
                    simpleRow.variable.setValue(this, simpleRow.constantValue);
                    cache.rowPool.release(simpleRow);
                    rows[i] = null;
                    int j = i + 1;
                    int end = j;
                    while (j < rowCount) {
                        rows[j - 1] = rows[j];
                        // A shifted row's ownerIndex is moved only while it still points at the
                        // old slot.
                        if (rows[j - 1].variable.ownerIndex == j) {
                            rows[j - 1].variable.ownerIndex = j - 1;
                        }
                        end = j;
                        j++;
                    }
                    // end is the last slot shifted from, rowCount - 1; when the simple row was
                    // last, end equals rowCount and that slot was already nulled.
                    if (end < rowCount) {
                        rows[end] = null;
                    }
                    rowCount--;
                    i--;
                }
            }
            hasDirtyRows = false;
        }
    }

    public final void syncVariableValues() {
        // Only subjects of stored rows get a value here; other variables keep theirs.
        for (int i = 0; i < rowCount; i++) {
            ArrayRow row = rows[i];
            row.variable.value = row.constantValue;
        }
    }

    public void reset() {
        // Every registered variable is reset before indexedVariables is wiped below.
        for (int i = 0; i < cache.indexedVariables.length; i++) {
            SolverVariable variable = cache.indexedVariables[i];
            if (variable != null) {
                variable.reset();
            }
        }
        // hand the created variables back to the variable pool while it has room
        int count = variablesSize;
        if (count > variables.length) {
            count = variables.length;
        }
        for (int i = 0; i < count; i++) {
            SolverVariable variable = variables[i];
            // Once the variable pool is full, the remaining variables are simply dropped from this
            // solver.
            if (cache.variablePool.poolSize < cache.variablePool.pool.length) {
                cache.variablePool.pool[cache.variablePool.poolSize] = variable;
                cache.variablePool.poolSize++;
            }
        }
        variablesSize = 0;

        Arrays.fill(cache.indexedVariables, null);
        variableIdCounter = 0;
        objective.clear();
        nextVariableId = 1;
        // clearRows walks up to rowCount, so it must run before rowCount is zeroed; tempRow is
        // then replaced with a fresh row.
        clearRows();
        rowCount = 0;
        tempRow = new ArrayRow(cache);
    }


    public SolverVariable getVariable(Object key) {
        // Only an Anchor key yields a variable; any other non-null key returns null.
        if (key == null) {
            return null;
        }
        // Grows before the id is incremented so that indexedVariables[variableIdCounter] stays in
        // bounds.
        if (nextVariableId + 1 >= variableCapacity) {
            growArrays();
        }
        SolverVariable v = null;
        if (key instanceof Anchor) {
            Anchor anchor = (Anchor) key;
            v = anchor.solverVariable;
            // When the anchor has no variable yet, anchor.reset() is called and its solverVariable
            // read again.
            if (v == null) {
                anchor.reset();
                v = anchor.solverVariable;
            }
            // The variable is registered anew when it never had an id, when its id is above
            // variableIdCounter, or when its slot is empty, as after reset. E.g. an anchor given
            // id 5 before reset has 5 > 0 afterwards and becomes id 1, kind 1.
            if (v.definitionId == -1 || v.definitionId > variableIdCounter || cache.indexedVariables[v.definitionId] == null) {
                if (v.definitionId != -1) {
                    v.reset();
                }
                variableIdCounter++;
                nextVariableId ++;
                v.definitionId = variableIdCounter;
                v.kind = 1;
                cache.indexedVariables[variableIdCounter] = v;
            }
        }
        return v;
    }

    public ArrayRow createRow() {
        // A pooled row is cleared of its subject, terms, constant and simple flag; only new
        // allocations count in rowAllocations, while SolverVariable.rowCounter counts every call.
        ArrayRow row = (ArrayRow) cache.rowPool.acquire();
        if (row == null) {
            row = new ArrayRow(cache);
            rowAllocations++;
        } else {
            row.variable = null;
            // sets memory to default values
            row.row.clear();
            row.constantValue = 0;
            row.isSimple = false;
        }
        SolverVariable.rowCounter++;
        return row;
    }

    public SolverVariable createSlackVariable() {
        if (nextVariableId + 1 >= variableCapacity) {
            growArrays();
        }
        // Registered at the next definitionId like error variables, but not added to the
        // objective.
        SolverVariable variable = newVariable(3, null);

        variableIdCounter++;
        nextVariableId ++;
        variable.definitionId = variableIdCounter;
        cache.indexedVariables[variableIdCounter] = variable;
        return variable;
    }

    public SolverVariable createErrorVariable(int strength, String prefix) {
        if (nextVariableId + 1 >= variableCapacity) {
            growArrays();
        }
        SolverVariable variable = newVariable(4, prefix);

        variableIdCounter++;
        nextVariableId ++;
        variable.definitionId = variableIdCounter;
        variable.strength = strength;
        cache.indexedVariables[variableIdCounter] = variable;
        // addError puts the variable into the objective, so it takes part in what minimize
        // optimizes, weighted by its strength.
        objective.addError(variable);
        return variable;
    }

    public int getRoundedValue(Object anchor) {
        // Rounds by adding 0.5 and truncating toward zero: 12.5 gives 13 and 12.4 gives 12, but
        // -1.7 gives -1. A key without a variable gives 0; a non-Anchor key throws
        // ClassCastException.
        SolverVariable variable = ((Anchor) anchor).solverVariable;
        if (variable != null) {
            return (int) (variable.value + 0.5f);
        }
        return 0;
    }

    /**
     * Minimize the current system of equations
     */
    public void minimize() throws Exception {
        // With nothing in the objective there is nothing to pivot; row constants are only copied
        // into their subjects.
        if (objective.isEmpty()) {
            syncVariableValues();
            return;
        }
        if (optimizeEnabled) {
            // We knew all the rows where simple, and we added more.
            // Check if we still have any simple rows.
            boolean fullyReduced = true;
            for (int i = 0; i < rowCount; i++) {
                ArrayRow current = rows[i];
                if (!current.isSimple) {
                    fullyReduced = false;
                    break;
                }
            }
            if (fullyReduced) {
                syncVariableValues();
                return;
            }
        }
        optimize(objective);
    }

    public void optimize(Row goal) throws Exception {
        // Find out if any rows have negatives.
        // If any do, this is not optimized.
        boolean infeasibleSystem = false;
        // Phase one runs only when some stored row whose subject is not kind 1 has a negative
        // constant.
        for (int i = 0; i < rowCount; i++) {
            ArrayRow current = rows[i];
            if (current.variable.kind != 1
                    && current.constantValue < 0) {
                infeasibleSystem = true;
                break;
            }
        }

        // We need to fix the system. Look for any infeasible rows.
        if (infeasibleSystem) {
            boolean done = false;
            int tries = 0;

            // Keep on pivoting on most infeasible
            while (!done) {
                tries++;
                float min = Float.MAX_VALUE;
                int strength = 0;
                int pivotCandidateId = -1;
                int pivotRowId = -1;
                // Scans negative, non-simple rows whose subject is not kind 1, taking each term
                // with a positive coefficient as a possible entering variable.
                for (int i = 0; i < rowCount; i++) {
                    ArrayRow current = rows[i];
                    if (current.variable.kind == 1) {
                        continue;
                    }
                    if (current.isSimple) {
                        continue;
                    }
                    if (current.constantValue < 0) {
                        int size = current.row.getCurrentSize();
                        for (int j = 0; j < size; j++) {
                            SolverVariable candidate = current.row.getVariable(j);
                            float pivotValue = current.row.getCoefficient(candidate);
                            if (pivotValue <= 0) {
                                continue;
                            }
                            for (int k = 0; k < 9; k++) {
                                float available = candidate.weights[k] / pivotValue;
                                // Because k > strength always wins, the first candidate climbs to
                                // k = 8, after which only index 8 can match; the choice ends as
                                // the smallest weights[8] / coefficient, so 4 / 2 = 2 beats 3 / 1
                                // = 3.
                                if ((available < min && k == strength) || (k > strength)) {
                                    min = available;
                                    pivotCandidateId = candidate.definitionId;
                                    pivotRowId = i;
                                    strength = k;
                                }
                            }
                        }
                    }
                }

                if (pivotRowId != -1) {
                    ArrayRow pivotRow = rows[pivotRowId];
                    // The old subject's ownerIndex is cleared before setSubject and the new
                    // subject takes the row's slot, keeping ownerIndex in step with rows.
                    pivotRow.variable.ownerIndex = -1;
                    pivotRow.setSubject(cache.indexedVariables[pivotCandidateId]);
                    pivotRow.variable.ownerIndex = pivotRowId;
                    pivotRow.variable.addRow(this, pivotRow);
                } else {
                    done = true;
                }
                // The pass count is capped at just over half of nextVariableId: with
                // nextVariableId 10 the loop stops after pass 6, even if a negative row remains.
                if (tries > nextVariableId / 2) {
                    //there's got to be an infinite loop going on, or at least an unnecessary number of cycles
                    done = true;
                }
            }

        }
        // runPivots then pivots on the goal whether or not phase one ran.
        runPivots(goal);
        syncVariableValues();
    }

    /**
     * Add a new constraint row to this system
     *
     * @param row the ConstraintRow to add
     */
    public void addConstraint(ArrayRow row) {
        boolean addedRow = false;
        // Grows ahead of the row slot addRow may use and of a slack this method may register.
        if (rowCount + 1 >= rowCapacity || nextVariableId + 1 >= variableCapacity) {
            growArrays();
        }
        if (!row.isSimple) {
            if (rows.length != 0) {
                boolean added = false;
                // Substitution repeats because replacing a variable by its defining row can bring
                // in terms that are themselves row subjects or resolved; the loop ends once a pass
                // finds none.
                while (!added) {
                    // substitute every variable that is already defined by a row or resolved
                    int size = row.row.getCurrentSize();
                    for (int i = 0; i < size; i++) {
                        SolverVariable v = row.row.getVariable(i);
                        if (v.ownerIndex != -1 || v.resolved) {
                            row.pendingVariables.add(v);
                        }
                    }
                    int count = row.pendingVariables.size();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            SolverVariable v = row.pendingVariables.get(i);
                            // Resolved variables are replaced by their value, others by the row in
                            // rows[ownerIndex] that defines them.
                            if (v.resolved) {
                                row.substitute(this, v, true);
                            } else {
                                row.substitute(this, rows[v.ownerIndex], true);
                            }
                        }
                        row.pendingVariables.clear();
                    } else {
                        added = true;
                    }
                }
                if (row.variable != null) {
                    // A subject with no terms left makes a simple row; hasDirtyRows has addRow
                    // purge it later.
                    if (row.row.getCurrentSize() == 0) {
                        row.isSimple = true;
                        hasDirtyRows = true;
                    }
                }
            }
            if (row.isTrivial()) {
                // nothing to add.
                return;
            }
            // Keeps the constant non-negative: a constant of -3 with terms x - y becomes 3 with -x
            // + y.
            if (row.constantValue < 0) {
                row.constantValue *= -1;
                row.row.negate();
            }
            // When chooseSubject reports true, a fresh kind 3 variable is registered and made the
            // row's subject before the row is stored.
            boolean isTemp = row.chooseSubject(this);
            if (isTemp) {
                if (nextVariableId + 1 >= variableCapacity) {
                    growArrays();
                }
                SolverVariable extra = newVariable(3, null);
                variableIdCounter++;
                nextVariableId ++;
                extra.definitionId = variableIdCounter;
                cache.indexedVariables[variableIdCounter] = extra;

                row.variable = extra;
                int oldRowCount = rowCount;
                addRow(row);

                // Only a row that addRow actually stored raises rowCount by one; addedRow then
                // stops the second addRow at the end.
                if (rowCount == oldRowCount + 1) {
                    // try to pivot the slack out by optimizing a copy of the row
                    addedRow = true;
                    // The terms are copied into the shared tempRow, cleared first, so runPivots
                    // works on a copy that is not among the stored rows.
                    ArrayRow temp = (ArrayRow) tempRow;
                    temp.variable = null;
                    temp.row.clear();
                    for (int i = 0; i < row.row.getCurrentSize(); i++) {
                        SolverVariable v = row.row.getVariable(i);
                        float value = row.row.getVariableValue(i);
                        temp.row.add(v, value, true);
                    }
                    runPivots(tempRow);
                    // ownerIndex -1 on extra means pivoting moved the stored row onto another
                    // subject; the row is then released to the pool and rowCount drops by one.
                    if (extra.ownerIndex == -1) {
                        // The slack was not used
                        if (row.variable == extra) {
                            SolverVariable available = row.pickPivot(null, extra);
                            if (available != null) {
                                row.setSubject(available);
                            }
                        }
                        if (!row.isSimple) {
                            row.variable.addRow(this, row);
                        }
                        cache.rowPool.release(row);
                        rowCount--;
                    }
                }
            }
            // A row with no subject, or with a negative constant under a subject that is not kind
            // 1, is dropped here.
            if ((row.variable == null) ||
                    (row.variable.kind != 1 && row.constantValue < 0)) {
                // no usable subject: the row is not added
                return;
            }
        }
        if (!addedRow) {
            addRow(row);
        }
    }

    // strength 8 marks an absolute constraint that gets no error variables
    public void addLowerBound(SolverVariable position, SolverVariable pin, int margin, int strength) {
        // The slack gets strength 0; unless strength is 8, an error variable is added with the
        // negated, int-truncated slack coefficient, e.g. -1 for a slack coefficient of 1.
        ArrayRow row = createRow();
        SolverVariable slack = createSlackVariable();
        slack.strength = 0;
        row.addLowerBound(position, pin, slack, margin);
        if (strength != 8) {
            int value = (int) (row.row.getCoefficient(slack) * -1);
            SolverVariable errorLeft = createErrorVariable(strength, null);
            row.row.addCoefficient(errorLeft, value);
        }
        addConstraint(row);
    }

    public void addGreaterBound(SolverVariable position, SolverVariable pin, int margin, int strength) {
        // Same pattern as addLowerBound, with the row built by createRowGreaterThan.
        ArrayRow row = createRow();
        SolverVariable slack = createSlackVariable();
        slack.strength = 0;
        row.createRowGreaterThan(position, pin, slack, margin);
        if (strength != 8) {
            int value = (int) (row.row.getCoefficient(slack) * -1);
            SolverVariable errorLeft = createErrorVariable(strength, null);
            row.row.addCoefficient(errorLeft, value);
        }
        addConstraint(row);
    }

    public void addCenterPoint(SolverVariable position, SolverVariable min, int margin, float bias,
                        SolverVariable max, SolverVariable parentMax, int parentMargin, int strength) {
        ArrayRow row = createRow();

        if (min == max) {
            // With min and max the same variable the terms are position + parentMax - 2 * min.
            row.row.addCoefficient(position, 1);
            row.row.addCoefficient(parentMax, 1);
            row.row.addCoefficient(min, -2);
        } else if (bias == 0.5f) {
            // center left right to parent
            row.row.addCoefficient(position, 1);
            row.row.addCoefficient(min, -1);
            row.row.addCoefficient(max, -1);
            row.row.addCoefficient(parentMax, 1);
            if (margin > 0 || parentMargin > 0) {
                // With margin 8 and parentMargin 4 the constant is -8 + 4 = -4; with both zero or
                // negative it stays 0.
                row.constantValue = (-margin) + parentMargin;
            }
        } else if (bias <= 0) {
            // A bias at or below 0 keeps only the min side: -position + min with constant margin.
            row.row.addCoefficient(position, -1);
            row.row.addCoefficient(min, 1);
            row.constantValue = margin;
        } else if (bias >= 1) {
            // A bias at or above 1 keeps only the max side: max - parentMax with constant
            // -parentMargin.
            row.row.addCoefficient(parentMax, -1);
            row.row.addCoefficient(max, 1);
            row.constantValue = -parentMargin;
        } else {
            // weighted between both sides by the bias
            row.row.addCoefficient(position, (1 - bias) * 1);
            row.row.addCoefficient(min, (1 - bias) * -1);
            row.row.addCoefficient(max, bias * -1);
            row.row.addCoefficient(parentMax, bias * 1);
            if (margin > 0 || parentMargin > 0) {
                row.constantValue = (-margin) * (1 - bias) + parentMargin * bias;
            }
        }

        if (strength != 8) {
            // ep enters with +1 and em with -1, one error variable for each sign of deviation from
            // the row.
            SolverVariable endError = createErrorVariable(strength, "ep");
            row.row.addCoefficient(endError, 1);
            SolverVariable startError = createErrorVariable(strength, "em");
            row.row.addCoefficient(startError, -1);
        }
        addConstraint(row);
    }

    public void addRatio(SolverVariable a, SolverVariable b, SolverVariable c, SolverVariable d, float ratio, int strength) {
        ArrayRow row = createRow();
        // Row terms come from row.addRatio; error variables are added as in addCenterPoint.
        row.addRatio(a, b, c, d, ratio);
        if (strength != 8) {
            SolverVariable endError = createErrorVariable(strength, "ep");
            row.row.addCoefficient(endError, 1);
            SolverVariable startError = createErrorVariable(strength, "em");
            row.row.addCoefficient(startError, -1);
        }
        addConstraint(row);
    }

    public ArrayRow addEquality(SolverVariable variableA, SolverVariable variableB, int margin, int strength) {
        // Shortcut: an absolute equality whose B is resolved and whose A is no row's subject just
        // sets A to B.value + margin and returns null, so callers must allow a null row.
        if (strength == 8
                && variableB.resolved
                && variableA.ownerIndex == -1) {
            variableA.setValue(this, margin + variableB.value);
            return null;
        }
        ArrayRow row = createRow();
        boolean inverse = false;
        // The constant holds the margin's magnitude and the signs flip for a negative one: margin
        // 5 gives -A + B with constant 5, margin -5 gives A - B with constant 5.
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                inverse = true;
            }
            row.constantValue = (float) margin;
        }

        if (!inverse) {
            row.row.addCoefficient(variableA, -1);
            row.row.addCoefficient(variableB, 1);
        } else {
            row.row.addCoefficient(variableA, 1);
            row.row.addCoefficient(variableB, -1);
        }
        if (strength != 8) {
            SolverVariable endError = createErrorVariable(strength, "ep");
            row.row.addCoefficient(endError, 1);
            SolverVariable startError = createErrorVariable(strength, "em");
            row.row.addCoefficient(startError, -1);
        }
        addConstraint(row);
        return row;
    }

    public void updateVariable(SolverVariable variable, int value) {
        // A variable that is no row's subject is set directly.
        if (variable.ownerIndex == -1) {
            variable.setValue(this, value);
        } else {
            if (variable.ownerIndex != -1) {
                ArrayRow row = rows[variable.ownerIndex];
                // A simple owning row just takes the new constant; a non-simple row without terms
                // becomes simple with it.
                if (row.isSimple) {
                    row.constantValue = value;
                } else {
                    if (row.row.getCurrentSize() == 0) {
                        row.isSimple = true;
                        row.constantValue = value;
                    } else {
                        // Otherwise a one-term row is added that keeps the constant non-negative:
                        // value -3 gives constant 3 with +variable, value 3 gives constant 3 with
                        // -variable.
                        ArrayRow newRow = createRow();
                        if (value < 0) {
                            newRow.constantValue = value * -1;
                            newRow.row.addCoefficient(variable, 1);
                        } else {
                            newRow.constantValue = value;
                            newRow.row.addCoefficient(variable, -1);
                        }
                        addConstraint(newRow);
                    }
                }
            } else {
                ArrayRow newRow = createRow();
                newRow.variable = variable;

                float val = value;
                variable.value = val;
                newRow.constantValue = val;
                newRow.isSimple = true;
                addConstraint(newRow);
            }
        }
    }

    // pivots until the goal offers no candidate; returns the number of tries
    public final int runPivots(Row goal) {
        // The goal must be an ArrayRow, as the cast below requires; visited is cleared for ids
        // below nextVariableId, which covers every id handed out so far.
        boolean done = false;
        int tries = 0;
        for (int k = 0; k < nextVariableId; k++) {
            visited[k] = false;
        }
        while (!done) {
            tries++;
            // Caps the loop: with nextVariableId 10 it returns when tries reaches 20, after 19
            // passes.
            if (tries >= nextVariableId * 2) {
                return tries;
            }
            final SolverVariable subject = ((ArrayRow) goal).variable;
            if (subject != null) {
                visited[(subject.definitionId)] = true;
            }

            final SolverVariable candidate = goal.findPivot(this, visited);
            if (candidate != null) {
                // A candidate offered a second time ends the loop, so no variable is pivoted in
                // twice during one call.
                if (visited[candidate.definitionId]) {
                    return tries;
                }
                visited[candidate.definitionId] = true;
            }

            if (candidate != null) {
                // we have a pivot candidate, let's try to find the exit variable
                float min = Float.MAX_VALUE;

                // we look at all rows containing our candidate
                int pivotRowId = -1;
                // Exit row: among non-simple rows whose subject is not kind 1 and whose candidate
                // coefficient is negative, the smallest -constant / coefficient wins, first on
                // ties; constant 6 with -2 gives 3 and beats constant 4 with -1, which gives 4.
                for (int i = 0; i < rowCount; i++) {
                    ArrayRow current = rows[i];
                    if (current.variable.kind == 1) {
                        //pivoting unrestricted variables is bad
                        continue;
                    }
                    if (current.isSimple) {
                        continue;
                    }
                    if (current.row.containsVariable(candidate)) {
                        float a_j = current.row.getCoefficient(candidate);
                        if (a_j < 0) {
                            float value = -current.constantValue / a_j;
                            if (value < min) {
                                min = value;
                                pivotRowId = i;
                            }
                        }
                    }
                }

                // With no exit row nothing pivots, and the next pass asks findPivot again with
                // this candidate marked visited.
                if (pivotRowId > -1) {
                    // Move out the entering variable
                    ArrayRow pivotRow = rows[pivotRowId];
                    pivotRow.variable.ownerIndex = -1;
                    pivotRow.setSubject(candidate);
                    pivotRow.variable.ownerIndex = pivotRowId;
                    // Put the entering variable
                    pivotRow.variable.addRow(this, pivotRow);
                }
            } else {
                done = true;
            }
        }
        return tries;
    }

    public final SolverVariable newVariable(int type, String prefix) {
        // The variable is recorded in variables so reset can pool it, but not in indexedVariables;
        // callers assign its definitionId and register it.
        SolverVariable v = (SolverVariable) cache.variablePool.acquire();
        if (v == null) {
            v = new SolverVariable(type);
        } else {
            v.reset();
        }
        v.kind = type;
        // Checked against this solver's own array: another solver may already have raised the
        // shared limit.
        if (variablesSize >= variables.length) {
            // Doubling the shared limit lets this array grow past twice its own size: at 1000 with
            // the limit at 4000 it grows to 8000.
            maxVariables *= 2;
            // Dynamically growing variables arrays.
            variables = Arrays.copyOf(variables, maxVariables);
        }
        variables[variablesSize] = v;
        variablesSize++;
        return v;
    }

    // the basic interface for a system that can be solved
    public interface Row {
        /**
         * runPivots passes its visited array as the second argument, so the flags mark
         * definitionIds already tried.
         */
        SolverVariable findPivot(LinearSystem system, boolean[] mTempVariables);

        void clear();

        /**
         * createErrorVariable feeds each error variable in through this.
         */
        void addError(SolverVariable variable);

        /**
         * minimize checks this to skip optimizing when the objective holds nothing.
         */
        boolean isEmpty();
    }
}
