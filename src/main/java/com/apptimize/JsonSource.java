package com.apptimize;

import org.json.JSONArray;

public interface JsonSource extends RuleGroup {

    JSONArray toJsonArray(ConfigSnapshot context);

    JSONArray toJsonArrayAlt(ConfigSnapshot context);

    Long getRevision();
}
