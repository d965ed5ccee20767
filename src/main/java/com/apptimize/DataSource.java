/*
 * Keeps one SDK store as a JSON file, apptimize/<name>.json, in the app's files dir. The file
 * holds an object with "document", "values" and "records" keys. open reads the file into memory
 * and close drops that copy. Every accessor calls ensureLoaded, which reads the file again when
 * needed. Each write changes memory and then rewrites the whole file through a temp file.
 * Transaction collects events to add and sequence numbers to remove, then applies both under the
 * store's lock on commit.
 */
package com.apptimize;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * A store of the SDK in the app's files dir, one JSON file per name: a document (a stored state, or the last
 * event the event log recorded), string values, and the queued events as records. It is its own Provider,
 * Endpoints, reader and writer. Reads load the file when needed; every write is saved at once.
 */
public class DataSource implements Provider, Endpoints, JsonDataSource, DataSink {
    private static final String TAG = DataSource.class.getSimpleName();

    private final File file;
    /**
     * False before the first access and after close; ensureLoaded checks it to decide whether to
     * read the file.
     */
    private boolean loaded;
    private JSONObject document;
    private JSONObject values;
    private List<JSONObject> records;

    public DataSource(Context context, String name) {
        // For example, the name "state" gives files/apptimize/state.json.
        this.file = new File(new File(context.getFilesDir(), "apptimize"), name + ".json");
    }

    @Override
    public Endpoints getEndpoints() {
        return this;
    }

    @Override
    public JsonDataSource getJsonDataSource() {
        return this;
    }

    @Override
    public DataSink getDataSink() {
        return this;
    }

    @Override
    public void load() {
        open();
    }

    @Override
    public EventTransaction openWriter() {
        return new Transaction();
    }

    /** (Re)reads the file. */
    @Override
    public synchronized void open() {
        // The flag and empty defaults are set before reading, so a missing or unparsable file
        // counts as loaded with no document, no values and no records. The next save then writes
        // that empty state over the file.
        loaded = true;
        document = null;
        values = new JSONObject();
        records = new ArrayList<JSONObject>();
        if (!file.exists()) {
            return;
        }
        try {
            JSONObject stored = new JSONObject(readFile());
            document = stored.optJSONObject("document");
            // "values" is replaced only when it is an object; anything else keeps the empty
            // object.
            if (stored.optJSONObject("values") != null) {
                values = stored.getJSONObject("values");
            }
            JSONArray array = stored.optJSONArray("records");
            // getJSONObject throws on an element that is not an object; the catch logs it and
            // keeps the records read so far.
            for (int i = 0; array != null && i < array.length(); i++) {
                records.add(array.getJSONObject(i));
            }
        } catch (IOException | JSONException e) {
            Logger.warn(TAG, "Could not read " + file, e);
        }
    }

    /** Drops the copy in memory; the next read reads the file again. */
    @Override
    public synchronized void close() {
        // The nulled fields are never read while loaded is false, because every accessor calls
        // ensureLoaded first.
        loaded = false;
        document = null;
        values = null;
        records = null;
    }

    @Override
    public synchronized String readString(String key) {
        ensureLoaded();
        // isNull is true both for a missing key and for a JSON null, so both give null; other
        // values come back in their string form.
        return values.isNull(key) ? null : values.optString(key);
    }

    @Override
    public synchronized List<JSONObject> getRecords() {
        ensureLoaded();
        // Returns a copy of the list so the caller can iterate it without the lock; the
        // JSONObjects in it are shared.
        return new ArrayList<JSONObject>(records);
    }

    @Override
    public synchronized int getCount() {
        ensureLoaded();
        return records.size();
    }

    @Override
    public synchronized JSONObject getJson() {
        ensureLoaded();
        return document;
    }

    @Override
    public synchronized void write(JSONObject document) {
        ensureLoaded();
        // A null document is dropped by put in save, so the file holds no "document" and the next
        // open gives null.
        this.document = document;
        save();
    }

    @SneakyThrows
    @Override
    public synchronized void writeString(String key, String value) {
        ensureLoaded();
        // put with a null value removes the key, which is how a null deletes the stored string.
        values.put(key, value);
        save();
    }

    private void ensureLoaded() {
        if (!loaded) {
            open();
        }
    }

    private String readFile() throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    @SneakyThrows(JSONException.class)
    private void save() {
        JSONObject stored = new JSONObject();
        stored.put("document", document);
        stored.put("values", values);
        stored.put("records", new JSONArray(records));
        // The old file is replaced only after the new text has been fully written to the temp file
        // and renamed over it.
        File temp = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(temp);
            try {
                out.write(stored.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Could not replace " + file);
            }
        } catch (IOException e) {
            // Errors are only logged; memory keeps the new state and callers are not told.
            Logger.error(TAG, "Could not write " + file, e);
        }
    }

    @SneakyThrows(JSONException.class)
    private static long sequenceOf(JSONObject event) {
        // An event's sequence number identifies it; removal compares sequences, not content.
        return LogEvent.getSequence(event);
    }

    /** Removes the sent events and appends the new ones when committed; the last one becomes the document. */
    private class Transaction implements EventTransaction {
        /**
         * Nothing reaches records until commit, and end or close discards both buffers.
         */
        private final List<JSONObject> written = new ArrayList<JSONObject>();
        private final Set<Long> removed = new HashSet<Long>();

        @SneakyThrows(JSONException.class)
        @Override
        public void write(List<LogEvent> events) {
            for (LogEvent event : events) {
                written.add(event.toJson());
            }
        }

        @Override
        public void remove(List<JSONObject> events) {
            for (JSONObject event : events) {
                removed.add(sequenceOf(event));
            }
        }

        @Override
        public int size() {
            synchronized (DataSource.this) {
                ensureLoaded();
                // Counts what the store would hold after commit. For example, 5 records with 2 of
                // them removed and 3 written gives 3 + 3 = 6.
                int size = written.size();
                for (JSONObject record : records) {
                    if (!removed.contains(sequenceOf(record))) {
                        size++;
                    }
                }
                return size;
            }
        }

        @Override
        public void commit() {
            synchronized (DataSource.this) {
                ensureLoaded();
                // Removal runs before new events are appended, so a written event whose sequence
                // is in removed is still kept.
                for (Iterator<JSONObject> it = records.iterator(); it.hasNext(); ) {
                    if (removed.contains(sequenceOf(it.next()))) {
                        it.remove();
                    }
                }
                records.addAll(written);
                if (!written.isEmpty()) {
                    // The last event written becomes the document, read back through getJson.
                    document = written.get(written.size() - 1);
                }
                save();
            }
            // Runs after the lock is released and clears both buffers, so the same transaction can
            // be used again.
            end();
        }

        @Override
        public void close() {
            end();
        }

        @Override
        public void end() {
            written.clear();
            removed.clear();
        }
    }
}
