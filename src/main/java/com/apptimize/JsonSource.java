/*
 * RuleGroup that renders failing or passing JSON for a ConfigSnapshot and reports a revision.
 */
package com.apptimize;

import org.json.JSONArray;

public interface JsonSource extends RuleGroup {

    JSONArray toFailingJson(ConfigSnapshot snapshot);

    JSONArray toPassingJson(ConfigSnapshot snapshot);

    Long getRevision();
}
