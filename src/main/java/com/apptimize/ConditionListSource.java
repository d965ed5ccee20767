/*
 * Supplies two lists of Condition objects, a primary and a secondary.
 */
package com.apptimize;

import java.util.List;

public interface ConditionListSource {
	public List<Condition> getPrimary();
	public List<Condition> getSecondary();
}
