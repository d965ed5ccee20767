package com.apptimize;

import org.json.JSONArray;

public interface JsonSource extends RuleGroup {

    JSONArray toJsonArray(EvaluationContext context);

    JSONArray toJsonArrayAlt(EvaluationContext context);

    Long getRevision();
}
