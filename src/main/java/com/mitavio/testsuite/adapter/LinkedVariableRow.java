/*
 * Stores the nonzero coefficients of one solver row, keyed by variable definitionId, in parallel
 * arrays linked through next in ascending id order from mHead. Freed slots are marked with id -1;
 * tail and fullRows decide where the next entry goes, first filling slots in order, then reusing
 * freed ones, and doubling the arrays when none is free. Each insertion or removal also adjusts
 * the variable's usageCount and its row membership, so the variable side stays in step with this
 * list. Lookups by position walk the list, so index i means the i-th smallest id, not slot i.
 */
package com.mitavio.testsuite.adapter;

import java.util.Arrays;

// Row variables kept as a linked list over parallel arrays, ordered by variable id.
public class LinkedVariableRow implements ArrayRow.RowVariables {

  /**
   * Number of linked entries; every walk stops after this many steps, so it must equal the list
   * length.
   */
  public int currentSize = 0;
  /**
   * Slot of the smallest-id entry, or -1 when the row is empty.
   */
  public int mHead = -1;

  public final ResourcePool cache;
  public final ArrayRow ownerRow;
  /**
   * Current array length, doubled together with all three arrays on growth.
   */
  public int arraySize = 8;
  /**
   * Set once slots have been handed out up to the end of the arrays; after that, free slots come
   * from tail or from a scan for -1.
   */
  public boolean fullRows = false;

  /**
   * Last slot handed out in order; while fullRows is set, a removal points it at the freed slot so
   * the next insert can reuse it.
   */
  public int tail = -1;

  public int[] variableIds = new int[arraySize];
  public int[] next = new int[arraySize];
  public float[] coefficients = new float[arraySize];

  public LinkedVariableRow(ArrayRow ownerRow, ResourcePool cache) {
    this.ownerRow = ownerRow;
    this.cache = cache;
  }

  @Override
  public final void add(SolverVariable variable, float value) {
    if (value == 0) {
      remove(variable, true);
      return;
    }
    // Empty list: the entry takes slot 0 and becomes the head.
    if (mHead == -1) {
      mHead = 0;
      coefficients[mHead] = value;
      variableIds[mHead] = variable.definitionId;
      next[mHead] = -1;
      variable.usageCount++;
      variable.addRow(ownerRow);
      currentSize++;
      if (!fullRows) {
        tail++;
        if (tail >= variableIds.length) {
          fullRows = true;
          tail = variableIds.length - 1;
        }
      }
      return;
    }

    int current = mHead;
    int previous = -1;
    // previous ends on the last entry with a smaller id because the list is sorted. Example: ids
    // 2, 5, 9 and new id 7 leave previous on 5, so 7 is linked between 5 and 9.
    for (int i = 0; i < currentSize && current != -1; i++) {
      if (variableIds[current] == variable.definitionId) {
        coefficients[current] = value;
        return;
      }
      if (variableIds[current] < variable.definitionId) {
        previous = current;
      }
      current = next[current];
    }
    // Slot choice: the slot after tail while filling in order; once full, the freed slot at tail
    // if there is one, else the first -1 found by a scan when there are fewer entries than slots.
    int availableIndex = tail + 1;
    if (fullRows) {
      if (variableIds[tail] == -1) {
        availableIndex = tail;
      } else {
        availableIndex = variableIds.length;
      }
    }
    if (availableIndex >= variableIds.length) {
      if (currentSize < variableIds.length) {
        for (int i = 0; i < variableIds.length; i++) {
          if (variableIds[i] == -1) {
            availableIndex = i;
            break;
          }
        }
      }
    }
    // No free slot: the entry takes the index equal to the old length and the arrays double.
    // Example: 8 full slots give slot 8 in arrays of 16, with tail set to 7 here and advanced to 8
    // below.
    if (availableIndex >= variableIds.length) {
      availableIndex = variableIds.length;
      arraySize *= 2;
      fullRows = false;
      tail = availableIndex - 1;
      coefficients = Arrays.copyOf(coefficients, arraySize);
      variableIds = Arrays.copyOf(variableIds, arraySize);
      next = Arrays.copyOf(next, arraySize);
    }
    variableIds[availableIndex] = variable.definitionId;
    coefficients[availableIndex] = value;
    // Linking after previous keeps ascending order; with no smaller id the entry becomes the new
    // head.
    if (previous != -1) {
      next[availableIndex] = next[previous];
      next[previous] = availableIndex;
    } else {
      next[availableIndex] = mHead;
      mHead = availableIndex;
    }
    variable.usageCount++;
    variable.addRow(ownerRow);
    currentSize++;
    if (!fullRows) {
      tail++;
    }
    // Marks the arrays full when every slot holds an entry, so the next insert looks for a freed
    // slot or grows.
    if (currentSize >= variableIds.length) {
      fullRows = true;
    }
    if (tail >= variableIds.length) {
      fullRows = true;
      tail = variableIds.length - 1;
    }
  }

  @Override
  public void add(SolverVariable variable, float value, boolean removeFromVariable) {
    if (value > -0.001f && value < 0.001f) {
      return;
    }
    if (mHead == -1) {
      mHead = 0;
      coefficients[mHead] = value;
      variableIds[mHead] = variable.definitionId;
      next[mHead] = -1;
      variable.usageCount++;
      variable.addRow(ownerRow);
      currentSize++;
      if (!fullRows) {
        tail++;
        if (tail >= variableIds.length) {
          fullRows = true;
          tail = variableIds.length - 1;
        }
      }
      return;
    }
    int current = mHead;
    int previous = -1;
    for (int i = 0; i < currentSize && current != -1; i++) {
      if (variableIds[current] == variable.definitionId) {
        float value2 = coefficients[current] + value;
        // A sum within 0.001 of zero removes the entry, e.g. 0.5 plus -0.4995 gives 0.0005, which
        // is treated as 0.
        if (value2 > -0.001f && value2 < 0.001f) {
          value2 = 0;
        }
        coefficients[current] = value2;
        if (value2 == 0) {
          if (current == mHead) {
            mHead = next[current];
          } else {
            next[previous] = next[current];
          }
          if (removeFromVariable) {
            variable.removeRow(ownerRow);
          }
          // While full, tail points at the freed slot so the next insert reuses it.
          if (fullRows) {
            tail = current;
          }
          variable.usageCount--;
          currentSize--;
          variableIds[current] = -1;
        }
        return;
      }
      if (variableIds[current] < variable.definitionId) {
        previous = current;
      }
      current = next[current];
    }
    int availableIndex = tail + 1;
    if (fullRows) {
      if (variableIds[tail] == -1) {
        availableIndex = tail;
      } else {
        availableIndex = variableIds.length;
      }
    }
    if (availableIndex >= variableIds.length) {
      if (currentSize < variableIds.length) {
        for (int i = 0; i < variableIds.length; i++) {
          if (variableIds[i] == -1) {
            availableIndex = i;
            break;
          }
        }
      }
    }
    if (availableIndex >= variableIds.length) {
      availableIndex = variableIds.length;
      arraySize *= 2;
      fullRows = false;
      tail = availableIndex - 1;
      coefficients = Arrays.copyOf(coefficients, arraySize);
      variableIds = Arrays.copyOf(variableIds, arraySize);
      next = Arrays.copyOf(next, arraySize);
    }
    variableIds[availableIndex] = variable.definitionId;
    coefficients[availableIndex] = value;
    if (previous != -1) {
      next[availableIndex] = next[previous];
      next[previous] = availableIndex;
    } else {
      next[availableIndex] = mHead;
      mHead = availableIndex;
    }
    variable.usageCount++;
    variable.addRow(ownerRow);
    currentSize++;
    if (!fullRows) {
      tail++;
    }
    if (tail >= variableIds.length) {
      fullRows = true;
      tail = variableIds.length - 1;
    }
  }

  @Override
  public float updateFromRow(ArrayRow row, boolean removeFromVariable) {
    float value = getCoefficient(row.variable);
    remove(row.variable, removeFromVariable);
    RowVariables array = row.variables;
    int numVar = array.size();
    for (int i = 0; i < numVar; i++) {
      SolverVariable variable = array.getVariable(i);
      float currentValue = array.getCoefficient(variable);
      float newValue = value * currentValue;
      add(variable, newValue, removeFromVariable);
    }
    return value;
  }

  @Override
  public final float remove(SolverVariable variable, boolean removeFromVariable) {
    if (mHead == -1) {
      return 0;
    }
    int current = mHead;
    int previous = -1;
    for (int i = 0; i < currentSize && current != -1; i++) {
      if (variableIds[current] == variable.definitionId) {
        if (current == mHead) {
          mHead = next[current];
        } else {
          next[previous] = next[current];
        }
        if (removeFromVariable) {
          variable.removeRow(ownerRow);
        }
        variable.usageCount--;
        currentSize--;
        variableIds[current] = -1;
        if (fullRows) {
          tail = current;
        }
        return coefficients[current];
      }
      previous = current;
      current = next[current];
    }
    return 0;
  }

  @Override
  public final void clear() {
    int current = mHead;
    for (int i = 0; i < currentSize && current != -1; i++) {
      SolverVariable variable = cache.indexedVariables[variableIds[current]];
      if (variable != null) {
        variable.removeRow(ownerRow);
      }
      current = next[current];
    }
    mHead = -1;
    tail = -1;
    fullRows = false;
    currentSize = 0;
  }

  @Override
  public boolean containsVariable(SolverVariable variable) {
    if (mHead == -1) {
      return false;
    }
    int current = mHead;
    for (int i = 0; i < currentSize && current != -1; i++) {
      if (variableIds[current] == variable.definitionId) {
        return true;
      }
      current = next[current];
    }
    return false;
  }

  @Override
  public void negate() {
    int current = mHead;
    for (int i = 0; i < currentSize && current != -1; i++) {
      coefficients[current] *= -1;
      current = next[current];
    }
  }

  @Override
  public void divideByAmount(float amount) {
    int current = mHead;
    for (int i = 0; i < currentSize && current != -1; i++) {
      coefficients[current] /= amount;
      current = next[current];
    }
  }

  @Override
  public int size() {
    return currentSize;
  }

  @Override
  public SolverVariable getVariable(int index) {
    int current = mHead;
    for (int i = 0; i < currentSize && current != -1; i++) {
      if (i == index) {
        return cache.indexedVariables[variableIds[current]];
      }
      current = next[current];
    }
    return null;
  }

  @Override
  public float getCoefficient(int index) {
    int current = mHead;
    for (int i = 0; i < currentSize && current != -1; i++) {
      if (i == index) {
        return coefficients[current];
      }
      current = next[current];
    }
    return 0;
  }

  @Override
  public final float getCoefficient(SolverVariable variable) {
    int current = mHead;
    for (int i = 0; i < currentSize && current != -1; i++) {
      if (variableIds[current] == variable.definitionId) {
        return coefficients[current];
      }
      current = next[current];
    }
    return 0;
  }

  @Override
  public String toString() {
    String str = "";
    int current = mHead;
    for (int i = 0; i < currentSize && current != -1; i++) {
      str += " -> ";
      str += coefficients[current] + " : ";
      str += cache.indexedVariables[variableIds[current]];
      current = next[current];
    }
    return str;
  }
}
