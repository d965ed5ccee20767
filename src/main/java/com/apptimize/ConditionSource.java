package com.apptimize;

/**
 * An allocation group's targeting conditions, evaluated like every ConditionListSource.
 */
public interface ConditionSource extends ConditionListSource {
}
