package com.apptimize;

import java.util.Map;
import java.util.Set;

/**
 * Gives the current cohort groups that conditions are evaluated against.
 */
interface CohortSource {
    /**
     * Maps each key to a set of cohort names; conditions are evaluated against it.
     */
    Map<String, Set<String>> current();
}
