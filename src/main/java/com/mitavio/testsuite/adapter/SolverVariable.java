/*
 * A variable of a linear system that records, in a growable array, the rows that reference it.
 * Setting its value or resolving it passes it to each recorded row in turn and then empties the
 * list. reset returns it to a reusable state, and ordering follows definitionId.
 */
package com.mitavio.testsuite.adapter;

import java.util.Arrays;

public class SolverVariable implements Comparable {
    public float value;
    public boolean resolved = false;
    public static int nextId = 1;
    public int definitionId = -1;
    public int ownerIndex = -1;
    public int strength = 0;
    public float[] weights = null;
    public float[] scratchValues = null;
    public int kind;
    public Row[] rows = null;
    public int rowCount = 0;
    public int usageCount = 0;
    public boolean inUse = false;

    public SolverVariable(int kind) {
        this.kind = kind;
        // Both arrays have a fixed length of 9 and start at zero.
        weights = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        scratchValues = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // Starts with room for 16 rows; addRow doubles the array when it is full.
        rows = new Row[16];
    }

    /**
     * A row already present, compared by identity, is not added again; adding a 17th distinct row
     * grows the array from 16 to 32.
     */
    public final void addRow(Row row) {
        for (int i = 0; i < rowCount; i++) {
            if (rows[i] == row) {
                return;
            }
        }
        if (rowCount >= rows.length) {
            rows = Arrays.copyOf(rows, rows.length * 2);
        }
        rows[rowCount] = row;
        rowCount = rowCount + 1;
    }

    /**
     * Later rows shift left one place to keep their order; a row that is not present leaves the
     * list unchanged.
     */
    public final void removeRow(Row row) {
        int count = rowCount;
        for (int i = 0; i < count; i++) {
            if (rows[i] == row) {
                for (int j = i; j < count - 1; j++) {
                    rows[j] = rows[j + 1];
                }
                rowCount--;
                return;
            }
        }
    }

    /**
     * Each recorded row is resolved against the simplex row, then the count drops to zero; the
     * array slots are not cleared.
     */
    public final void resolveRows(LinearSystem system, Row simplex) {
        int i;
        int count = rowCount;
        for (i = 0; i < count; i++) {
            rows[i].resolve(system, simplex, false);
        }
        rowCount = 0;
    }

    /**
     * The value is fixed and ownerIndex cleared before any row is told, so each row sees the
     * variable already resolved.
     */
    public void setValue(LinearSystem system, float x) {
        value = x;
        resolved = true;

        int count = rowCount;
        ownerIndex = -1;
        for (int i = 0; i < count; i++) {
            rows[i].resolveVariable(system, this, false);
        }
        rowCount = 0;
    }

    /**
     * Sets kind to 5, clears only the used row slots and zeroes scratchValues; weights keep their
     * values.
     */
    public void reset() {
        kind = 5;
        strength = 0;
        definitionId = -1;
        ownerIndex = -1;
        value = 0;
        resolved = false;
        int count = rowCount;
        for (int i = 0; i < count; i++) {
            rows[i] = null;
        }
        rowCount = 0;
        usageCount = 0;
        inUse = false;
        Arrays.fill(scratchValues, 0f);
    }

    @Override
    public String toString(){
        return StringBuilderFactory.startBuilder("")
                .append(definitionId)
                .toString();
    }

    /**
     * Ids are subtracted, so ascending order follows definitionId; for example, 3 compared with 7
     * gives -4.
     */
    @Override
    public int compareTo(Object o) {
        SolverVariable variable = (SolverVariable)o;
        return this.definitionId - variable.definitionId;
    }

}
