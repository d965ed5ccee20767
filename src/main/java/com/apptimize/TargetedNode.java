package com.apptimize;

/**
 * A document node with targeting conditions: primary ones must all match, secondary ones override.
 */
public interface TargetedNode extends ConditionListSource {
}
