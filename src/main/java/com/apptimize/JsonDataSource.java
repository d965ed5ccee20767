/*
 * Declares a JSON-backed data source that is opened and closed and offers string lookups by key, a
 * record list, a count and the whole JSON object.
 */
package com.apptimize;

import java.util.List;

import org.json.JSONObject;

public interface JsonDataSource
{
    public void open();
    public void close();
    public String readString(String key);
    public List<JSONObject> getRecords();
    public int getCount();
	public JSONObject getJson();
}
