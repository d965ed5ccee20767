package com.apptimize.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.apptimize.Apptimize;
import com.apptimize.ApptimizeOptions;
import com.apptimize.ApptimizeTest;
import com.apptimize.ApptimizeVar;

import java.util.Properties;

/**
 * The example app: sets the SDK up with the app key and server URL of its intent, and once the SDK has
 * processed the metadata it runs a code-block test, reads a dynamic variable, tracks an event and shows
 * what the SDK returned.
 */
public class ExampleActivity extends Activity {
    public static final String EXTRA_APP_KEY = "appKey";
    public static final String EXTRA_ENDPOINT = "endpointUrl";
    public static final String EXTRA_DEBUG_MODE = "debugMode";

    /**
     * 1 is the default value of the dynamic variable named "maxItems".
     */
    private static final ApptimizeVar<Integer> maxItems = ApptimizeVar.createInteger("maxItems", 1);

    private TextView results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        results = new TextView(this);
        results.setText("waiting for the metadata");
        setContentView(results);

        Properties properties = new Properties();
        String endpoint = getIntent().getStringExtra(EXTRA_ENDPOINT);
        // The endpoint property is set only when the intent carries one; otherwise it stays absent
        // from the properties.
        if (endpoint != null) {
            properties.setProperty("endpointUrl", endpoint);
        }
        // Properties holds only strings, so the interval and the debug flag go in as text.
        properties.setProperty("syncIntervalMs", "3000");
        // debug mode: the SDK also opens the live dashboard connection at the same endpoint
        properties.setProperty("debugMode", String.valueOf(getIntent().getBooleanExtra(EXTRA_DEBUG_MODE, false)));
        Apptimize.setup(this, getIntent().getStringExtra(EXTRA_APP_KEY), new ApptimizeOptions(), properties);
        // The text keeps showing the waiting message until this listener fires.
        Apptimize.addOnExperimentsProcessedListener(new Apptimize.OnExperimentsProcessedListener() {
            @Override
            public void onExperimentsProcessed() {
                showResults();
            }
        });
    }

    private void showResults() {
        // This is a one-element array so the anonymous test can record which branch ran, since a
        // captured local must stay effectively final. If no branch runs, the text shows "null".
        final String[] ran = new String[1];
        Apptimize.runTest("checkoutTest", new ApptimizeTest() {
            @Override
            public void baseline() {
                ran[0] = "baseline";
            }

            public void variation1() {
                ran[0] = "variation1";
            }
        });
        Integer items = Apptimize.getValue(maxItems);
        Apptimize.track("purchase", 9.99);
        results.setText("checkoutTest ran: " + ran[0] + "\nmaxItems: " + items + "\ntracked: purchase 9.99");
    }

    /**
     * Returns whatever the view shows right now, which is the waiting message before the metadata
     * is processed.
     */
    public String getResults() {
        return results.getText().toString();
    }
}
