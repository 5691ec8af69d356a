package com.mitavio.testsuite.adapter;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A goal row where each variable has 9 scratch weight slots. Slots are compared from index 8
 * downwards, so higher slots dominate.
 */
public class ObjectiveRow extends ArrayRow {

    /**
     * Both arrays start at 128 and double when full.
     */
    public SolverVariable[] variables = new SolverVariable[128];
    /**
     * Scratch buffer for sorting; its content is overwritten from variables before each sort.
     */
    public SolverVariable[] sortedVariables = new SolverVariable[128];
    public int variableCount = 0;
    /**
     * One shared cursor. Every method that walks variables overwrites cursor.variable, so its
     * value only means something inside the current call.
     */
    public VariableCursor cursor;

    public ObjectiveRow(ResourcePool pool) {
        super(pool);
        cursor = new VariableCursor(this);
    }

    /**
     * Variable cursor class, given to a solver to iterate through variables
     */
    public class VariableCursor {
        public SolverVariable variable;
        public final ObjectiveRow row;

        public VariableCursor(ObjectiveRow row) {
            this.row = row;
        }

        @Override
        public String toString() {
            String result = "[ ";
            if (variable != null) {
                // Prints all 9 scratch slots of the current variable.
                for (int i = 0; i < 9; i++) {
                    result += variable.scratchValues[i] + " ";
                }
            }
            // With no current variable this prints "[ ] null".
            result += "] " + variable;
            return result;
        }
    }

    /**
     * Clear the whole goal
     */
    @Override
    public void clear() {
        // Array entries past the new count stay in place but are ignored by every loop.
        variableCount = 0;
        constant = 0;
    }
    /**
     * Returns true if the goal is empty
     */
    @Override
    public boolean isEmpty() {
        return variableCount == 0;
    }

    /**
     * Return the pivot variable
     * @param system the row creator
     * @param avoid the blacklisted variables (true = exclude)
     */
    @Override
    public SolverVariable pickPivotVariable(LinearSystem system, boolean[] avoid) {
        int pivot = -1;
        // Only the first variableCount entries are live; later slots may hold stale references.
        for (int i = 0; i < variableCount; i++) {
            SolverVariable variable = variables[i];
            // avoid is indexed by definitionId, so its length must exceed every id.
            if (avoid[variable.definitionId]) {
                // we can not consider this variable
                continue;
            }

            cursor.variable = variable;

            if (pivot == -1) {
                boolean isNegative = false;
                // The highest non-zero slot decides the sign. For example, slot 8 = 0 and slot 7 =
                // -1 counts as negative.
                for (int k = 8; k >= 0; k--) {
                    float value = cursor.variable.scratchValues[k];
                    if (value > 0f) {
                        break;
                    } else if (value < 0f) {
                        isNegative = true;
                        break;
                    }
                }
                // Variables whose slots are all zero or positive-led never become the first
                // candidate.
                if (isNegative) {
                    pivot = i;
                }
            } else {
                SolverVariable pivotVariable = variables[pivot];
                boolean better = false;
                // Compares from slot 8 down; the first differing slot decides. On a tie the
                // earlier pivot is kept, so the result always has a negative leading slot.
                for (int k = 8; k >= 0; k--) {
                    float value = pivotVariable.scratchValues[k];
                    float current = cursor.variable.scratchValues[k];
                    if (current == value) {
                        continue;
                    }
                    // The smaller leading value wins. For example, pivot slot 8 = -1 and current
                    // slot 8 = -2 make the current variable the pivot.
                    if (current < value) {
                        better = true;
                    } else {
                        better = false;
                    }
                    break;
                }

                if (better) {
                    pivot = i;
                }
            }


        }
        // Returns null when no allowed variable has a negative leading slot.
        if (pivot == -1) {
            return null;
        }
        return variables[pivot];

    }

    /**
     * Add a single variable to the goal
     * @param variable
     */
    @Override
    public void addSingleVariable(SolverVariable variable) {
        // Sets the slot at the strength index to 1, so strength must be in 0..8.
        cursor.variable = variable;
        // we reset the variable values
        Arrays.fill(variable.scratchValues, 0);
        // we give the variable a 1 value on its strength index
        variable.scratchValues[variable.strength] = 1;

        // we add the variable to the row
        addVariable(variable);
    }

    /**
     * Add a constraint to the goal
     * @param system is the row creator
     * @param row is the row to add to the system
     */
    @Override
    public void addConstraint(LinearSystem system, ArrayRow row, boolean removeFromDefinition) {

        // The row's defining variable is the one being replaced in the goal by the row's other
        // terms.
        SolverVariable definition = row.variable;
        // A row without a defining variable leaves the goal unchanged.
        if (definition == null) {
            return;
        }

        // Representation of all the variables with their values
        ArrayRow.RowVariables rowVariables = row.variables;
        int count = rowVariables.getSize();
        for (int i = 0; i < count; i++) {
            SolverVariable solverVariable = rowVariables.getVariable(i);
            float variableValue = rowVariables.getVariableValue(i);

            // each variable guide how we modify the cursor
            cursor.variable = solverVariable;
            boolean addToGoal = false;

            // A variable already in the goal adds the scaled definition weights. Slots below
            // 0.0001 are snapped to 0 to absorb float error, and a variable whose slots are all
            // zero leaves the goal.
            if (solverVariable.inUse) {
                boolean removeFromGoal = true;

                for (int k = 0; k < 9; k++) {
                    // For example, a coefficient of 2 with definition slot 3 = 0.5 adds 1 to slot
                    // 3 of this variable.
                    cursor.variable.scratchValues[k] += variableValue * definition.scratchValues[k];
                    if (Math.abs(cursor.variable.scratchValues[k]) < 0.0001f) {
                        cursor.variable.scratchValues[k] = 0;
                    } else {
                        removeFromGoal = false;
                    }
                }

                if (removeFromGoal) {
                    // cursor.row is this goal, so this is the same removeVariable call as below.
                    cursor.row.removeVariable(cursor.variable);
                }
                addToGoal = false;
            } else {
                // A variable not yet in use takes the scaled definition weights and is then added.
                for (int k = 0; k < 9; k++) {
                    // Slots where the definition is zero are cleared rather than kept, so no stale
                    // weights remain from earlier use.
                    if (definition.scratchValues[k] != 0) {
                        cursor.variable.scratchValues[k] = variableValue * definition.scratchValues[k];
                        if (Math.abs(cursor.variable.scratchValues[k]) < 0.0001f) {
                            cursor.variable.scratchValues[k] = 0;
                        }
                    } else {
                        cursor.variable.scratchValues[k] = 0;
                    }
                }
                addToGoal = true;
            }

            if (addToGoal) {
                addVariable(solverVariable);
            }
            // The constant grows by row.constant times each coefficient: a constant of 5 with
            // coefficient 2 adds 10.
            constant += row.constant * variableValue;
        }
        // The substituted definition variable leaves the goal.
        removeVariable(definition);

    }

    /**
     * Print the variables with their values
     */
    @Override
    public String toString() {
        String result =  "";
        result += " goal -> (" + constant + ") : ";
        for (int i = 0; i < variableCount; i++) {
            SolverVariable variable = variables[i];
            cursor.variable = variable;
            result += cursor + " ";
        }
        return result;
    }

    /**
     * Add a variable to the Variables table
     * @param variable
     */
    public final void addVariable(SolverVariable variable) {
        if (variableCount + 1 > variables.length) {
            // Grows before writing, for example from 128 to 256 slots.
            variables = Arrays.copyOf(variables, variables.length * 2);
            // This copies from the already grown array, so the sorted buffer becomes twice its new
            // length, e.g. 512 against 256.
            sortedVariables = Arrays.copyOf(variables, variables.length * 2);
        }
        variables[variableCount] = variable;
        variableCount++;
        // A sort runs only when the new id is below the previous last one, since the earlier
        // entries are already in order. For example, ids 2, 5 followed by 3 become 2, 3, 5.
        if (variableCount > 1 && variables[variableCount - 2].definitionId > variable.definitionId) {
            for (int i = 0; i < variableCount; i++) {
                sortedVariables[i] = variables[i];
            }
            // Sorts by ascending definitionId. The subtraction compare relies on the ids being
            // small enough not to overflow.
            Arrays.sort(sortedVariables, 0, variableCount, new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    SolverVariable v1 = (SolverVariable) o;
                    SolverVariable v2 = (SolverVariable) t1;
                    return v1.definitionId - v2.definitionId;
                }
            });
            for (int i = 0; i < variableCount; i++) {
                variables[i] = sortedVariables[i];
            }
        }
        // The inUse flag lets addConstraint tell accumulation apart from a first insertion.
        variable.inUse = true;
        variable.reset(this);
    }


    /**
     * Try to remove a variable from the system
     * @param variable
     */
    public final void removeVariable(SolverVariable variable) {
        int removeAt = -1;
        // Later entries shift left, so order is kept. A variable that is not present is ignored.
        for (int i = 0; i < variableCount; i++) {
            // Identity comparison: only this very object is removed, not one with an equal id.
            if (variables[i] == variable) {
                removeAt = i;

                break;
            }
        }

        if (removeAt == -1) {
            // variable not found
            return;
        }
        // The last slot keeps a stale reference after the shift; variableCount hides it.
        for (int i = removeAt; i < variableCount - 1; i++) {
            variables[i] = variables[i + 1];
        }
        variableCount--;
        // Cleared so that a later addConstraint treats the variable as new.
        variable.inUse = false;
    }

}
