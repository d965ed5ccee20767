/*
 * Runs two checks on the SDK's class files and metadata model. The first loads and initializes
 * every compiled class under target/classes/com/apptimize. The second parses a format-4 metadata
 * document through ExperimentConfig, serializes it, parses and serializes that output again, and
 * requires identical JSON text. METADATA covers most document shapes: conditions, override
 * conditions, filters with groups and ranges, a variant with code-block, int and visual actions,
 * payloads and goals.
 */
package com.apptimize;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** The string tables: every class loads, and the metadata document reads back into the same values. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * One group covers every bucket from 0 to 1000, so its single variant 101 carries three
     * actions of different types: codeBlock, int and visual.
     */
    static final String METADATA = "{\"formatVersion\": 4, \"name\": \"doc\", \"priority\": 7, \"tags\": [\"t\"], \"labels\": [\"default\"],"
            + " \"conditions\": [{\"attribute\": \"plan\", \"operator\": \"equals\", \"value\": \"premium\"}],"
            + " \"overrideConditions\": [{\"attribute\": \"qa\", \"operator\": \"equals\", \"value\": true}],"
            + " \"filters\": [{\"groups\": [{\"ranges\": [[0, 1000]], \"variants\": [{\"id\": 101, \"name\": \"variation1\","
            + "   \"label\": \"l\", \"experimentId\": 10, \"experimentName\": \"checkoutTest\", \"cycle\": 2, \"phase\": 1, \"startTime\": 5,"
            + "   \"actions\": [{\"type\": \"codeBlock\", \"key\": \"codeBlock:checkoutTest\", \"value\": \"variation1\", \"default\": false},"
            + "     {\"type\": \"int\", \"key\": \"variable:maxItems\", \"value\": 5, \"default\": false},"
            + "     {\"type\": \"visual\", \"path\": [{\"class\": \"android.app.Activity\"}, {\"id\": \"title\"}],"
            + "      \"actions\": {\"changes\": [{\"property\": \"text\", \"type\": \"string\", \"value\": \"Hi\"}]}}]}]}]}],"
            + " \"payloads\": [{\"id\": 3, \"name\": \"all\", \"actions\": [{\"type\": \"string\", \"key\": \"variable:greeting\", \"value\": \"hello\", \"default\": false}]}],"
            + " \"goals\": [{\"name\": \"vip\", \"conditions\": [{\"attribute\": \"spend\", \"operator\": \"greaterThan\", \"value\": 100}]}]}";

    @Test
    public void everyClassLoads() throws Exception {
        int loaded = 0;
        // The path is relative to the working directory, so the test only finds the classes when
        // run from the module root.
        for (File file : new File("target/classes/com/apptimize").listFiles()) {
            String name = file.getName();
            if (name.endsWith(".class")) {
                // Strips the six characters of ".class", so "Foo$1.class" becomes "Foo$1" and
                // nested classes load too; passing true runs each static initializer, so one that
                // throws fails the test.
                Class.forName("com.apptimize." + name.substring(0, name.length() - 6), true, getClass().getClassLoader());
                loaded++;
            }
        }
        // The threshold keeps an empty or wrong directory from passing with zero classes loaded.
        assertEquals(true, loaded > 400);
    }

    @Test
    public void metadataRoundTrips() throws Exception {
        // The first output, not the input text, is the reference, because serializing may order
        // keys or write values differently from METADATA.
        JSONObject first = ExperimentConfig.fromJson(new JSONObject(METADATA), null).toJson();
        JSONObject second = ExperimentConfig.fromJson(new JSONObject(first.toString()), null).toJson();
        assertEquals(first.toString(), second.toString());
        assertEquals(7, first.getInt("priority"));
        assertEquals("premium", first.getJSONArray("conditions").getJSONObject(0).getString("value"));
        JSONObject variant = first.getJSONArray("filters").getJSONObject(0).getJSONArray("groups").getJSONObject(0)
                .getJSONArray("variants").getJSONObject(0);
        assertEquals(101, variant.getLong("id"));
        assertEquals("checkoutTest", variant.getString("experimentName"));
        // All three actions survive: codeBlock, int and visual.
        assertEquals(3, variant.getJSONArray("actions").length());
        assertEquals("hello", first.getJSONArray("payloads").getJSONObject(0).getJSONArray("actions").getJSONObject(0).getString("value"));
        assertEquals("vip", first.getJSONArray("goals").getJSONObject(0).getString("name"));
    }
}
