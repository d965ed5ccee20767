package com.apptimize;

import android.content.Context;
import android.content.pm.Signature;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import stubs.ApptimizeServerStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the server stub with a metadata document, the SDK set up against it through the
 * facade, waiting for background work, and a restart of the SDK in the same app.
 */
final class TestSupport {
    static final String APP_KEY = "test-app-key";
    // a certificate like the debug keystore's (CN=Android Debug,O=Android,C=US), which signs the test app
    static final String DEBUG_CERTIFICATE = "MIIBiTCCAS6gAwIBAgIJAPyPiscEzu9rMAoGCCqGSM49BAMCMDcxCzAJBgNVBAYTAlVTMRAwDgYDVQQKEwdBbmRyb2lk"
            + "MRYwFAYDVQQDEw1BbmRyb2lkIERlYnVnMCAXDTI2MTIxMDIxNTgwNloYDzIxMjYxMTE2MjE1ODA2WjA3MQswCQYDVQQGEwJVUzEQMA4GA1UEChMHQW5k"
            + "cm9pZDEWMBQGA1UEAxMNQW5kcm9pZCBEZWJ1ZzBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABKZMh1kfnsdFK9uC9TLA6/RtdHbANy+j2IECp03LVg9Q"
            + "CAAZt55GMKOkHeAXkiH3+sEzObAO3vp7mOrvA7CMFlqjITAfMB0GA1UdDgQWBBS74QOr3plvQ/aIzC8PbrV4yhrlWDAKBggqhkjOPQQDAgNJADBGAiEA"
            + "7kjdMK2rGPAxVLtoYhDnBipb9AhevhdpTszxG/O0ehYCIQCjcgsWCBYZzb+SO/PiS7hK8YAjhUallgCn9p5ow2H8kA==";

    final Path metadata;
    final Path uploads;
    HttpServer server;

    TestSupport(String metadataJson) throws IOException {
        // Each instance has its own directory; the stub reads the metadata file, so setMetadata
        // changes what it serves.
        Path dir = Files.createTempDirectory("apptimize-test");
        metadata = dir.resolve("metadata.json");
        uploads = dir.resolve("uploads.jsonl");
        setMetadata(metadataJson);
        // Port 0 takes a free port; endpoint() reads the one chosen.
        server = ApptimizeServerStub.start(APP_KEY, metadata, uploads, 0);
    }

    void setMetadata(String metadataJson) throws IOException {
        Files.write(metadata, metadataJson.getBytes(StandardCharsets.UTF_8));
    }

    String endpoint() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets the SDK up against the stub and waits until it has processed the metadata. */
    void setup() {
        setup(new Properties());
    }

    void setup(Properties properties) {
        properties.setProperty("endpointUrl", endpoint());
        // Syncs every 3 s unless the caller sets otherwise, so uploads arrive within await's 10 s.
        if (!properties.containsKey("syncIntervalMs")) {
            properties.setProperty("syncIntervalMs", "3000");
        }
        // An array, so the listener can set it.
        final boolean[] processed = {false};
        // added before setup, so that a restart processing the cached metadata tells it too
        Apptimize.OnExperimentsProcessedListener listener = new Apptimize.OnExperimentsProcessedListener() {
            @Override
            public void onExperimentsProcessed() {
                processed[0] = true;
            }
        };
        Apptimize.addOnExperimentsProcessedListener(listener);
        // Robolectric installs the app unsigned, but an installed app always has its signing certificate
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).signatures =
                new Signature[] {new Signature(Base64.getDecoder().decode(DEBUG_CERTIFICATE))};
        Apptimize.setup(context(), APP_KEY, new ApptimizeOptions(), properties);
        await(() -> processed[0]);
        // Removed so that repeated setups don't pile up listeners.
        Apptimize.removeOnExperimentsProcessedListener(listener);
    }

    /** The uploads the stub received so far, one JSON document a line. */
    String uploads() throws IOException {
        // The file exists only after the stub's first upload; before that the answer is "".
        return Files.exists(uploads) ? new String(Files.readAllBytes(uploads), StandardCharsets.UTF_8) : "";
    }

    /** Stops the SDK's parts, as when the app's process ends; the app's files stay. */
    static void stopSdk() {
        // runtime is null when setup never ran or the SDK is already stopped, so calling this
        // twice is harmless.
        if (Apptimize.runtime != null) {
            Apptimize.runtime.getEngine().shutdown();
            if (Apptimize.runtime.getSync() != null) {
                Apptimize.runtime.getSync().shutdown();
            }
        }
        if (Apptimize.metadataFetcher != null) {
            Apptimize.metadataFetcher.shutdown();
        }
        DebugLogger.disable();
        Sampler.stop();
        // Cleared so the next setup starts from scratch.
        Apptimize.initialized = false;
        Apptimize.runtime = null;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Runs what was posted to the main thread, so results delivered there can make the
            // condition true.
            ShadowLooper.idleMainLooper();
            try {
                // Gives the SDK's background threads time between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
