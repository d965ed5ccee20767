package com.apptimize;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCache {
    private static final String[] stringTable = new String[39];

    static {
        String[] encoded = {
                "6|a\u0007,:ek\u0016\u001a2~c\u001c7\b", "6|a\u0007,:ek\u0016\u001a2~c\u001c7", "\u0015muS,9\u007fe\u0012);,x\u0017e>b1\u0007-2,r\u001c+1ev", "\u0015muS6#cc\u0016!we\u007f\u000016`}S,3,}\u001a6#", "6|a\u0007,:ek\u0016\u001a:mc\u0018 %S", "6|a\u0007,:ek\u0016\u001a:mc\u0018 %S", "%ir\u001c73", "$xp\u00070$", "\fMa\u00031>ax\t \n,", "",
                "\fMa\u00031>ax\t w", "\n,", "\u0002XW^}", "wo~\u001d12beIe", "we\u007fS", "$xp\u00011\"|R\u0001$$d", "\u001ebb\u0007$;`1\u0011)8oz\u0016!m,", "6|a\u0007,:ek\u0016", "\u0004xp\u00011w~t\u0010*%h1\u001578a1", "\u0014~p\u0000-w|c\u001c12oe\u001a*9,\u007f\u0016 3\u007f12+3~~\u001a!w8?Ce8~1\u001d  ic",
                "6oe\u001a3>xh", "\u0012~c\u001c7w~t\u0010*%h1\u001578a1", "6|a\u0007,:ek\u0016\u001a5`~\u0010.2hN\u001a+$xp\u001f)$", "6|a\u0007,:ek\u0016\u001a4~p\u0000-2hN\u001a+$xp\u001f)$", "$hz076\u007fy", "6|a\u0007,:ek\u0016\u001a5`~\u0010.2hN\u001a+$xp\u001f)$", "5`~\u0010.2hX\u001d6#m}\u001f6", "5`~\u0010.2hX\u001d6#m}\u001f6", "6|a\u0007,:ek\u0016\u001a4~p\u0000-2hN\u001a+$xp\u001f)$", "\u0007~t\u0005,8ybS7\"b1\u0017,3,\u007f\u001c1wjx\u001d,$d+S",
                "6|a\u0007,:ek\u0016\u001a4~p\u0000-2hN\u001a+$xp\u001f)$", "6|a\u0007,:ek\u0016\u001a2~c\u001c7", "6|a\u0007,:ek\u0016\u001a$xp\u00011", "6|a\u0007,:ek\u0016\u001a:mc\u0018 %", "\u0014cd\u001f!wb~\u0007e%ip\u0017e#dtS(6~z\u00167m,", "\u000bM", "\u0002XW^}", "6|a\u0007,:ek\u0016\u001a$xp\u00011\b", "6|a\u0007,:ek\u0016\u001a$xp\u00011"
        };
        for (int index = 0; index < encoded.length; index++) {
            stringTable[index] = decode(encoded[index]);
        }
    }

    // Each character is XORed with a mask that repeats every five positions.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 115;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String TAG = ConfigCache.class.getSimpleName();
    private String processName = "";

    private final Context appContext;
    private final boolean verbose;
    private final boolean blocked;
    private CacheRecord primaryCache = null;
    private CacheRecord secondaryCache = null;
    private String cachedValue = null;
    private final File cacheFile;

    private boolean enabled = false;
    private boolean inSecondSet = false;

    public ConfigCache(Context context, AppContext environment, boolean needProcessName, boolean isVerboseMode)
    {
        boolean alternateFlow = Apptimize.alternateFlow;
        this.appContext = context.getApplicationContext();

        verbose = isVerboseMode;
        if(!verbose && !needProcessName) {
            this.cacheFile = null;
            this.blocked = false;
            this.cachedValue = null;
            this.inSecondSet = false;
            this.enabled = true;
            return;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.cacheFile = null;
            this.blocked = false;
            this.cachedValue = null;
            this.inSecondSet = false;
            this.enabled = true;
            Apptimize.logWarning(stringTable[19]);
            return;
        }
        if(needProcessName) {
            // Failures while looking up the process name are ignored.
            try {
                int myPid = android.os.Process.myPid();

                List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager)context.getSystemService(stringTable[20])).getRunningAppProcesses();
                for(ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == myPid) {
                        processName = process.processName;
                        if(!alternateFlow) break;
                    }
                    if(alternateFlow) break;
                }
            } catch (Exception ignored) {
            }
        }

        this.primaryCache = CacheFiles.loadRecord(context, environment, primaryCacheName());
        if(this.primaryCache != null) {
            Logger.info(TAG, stringTable[21] + this.primaryCache.getTimestamp().getTime() + " " + this.primaryCache.getTimestamp() + stringTable[13] + this.primaryCache.getContent());
        }
        this.secondaryCache = CacheFiles.readRecord(context, environment, secondaryCacheName());
        if(this.secondaryCache != null) {
            Logger.info(TAG, stringTable[18] + this.secondaryCache.getTimestamp().getTime() + " " + this.secondaryCache.getTimestamp());
        }

        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
        try {
            this.cacheFile = new File(context.getCacheDir(), cacheFileName());
            this.cachedValue = readCacheFile();
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
        if(this.cachedValue != null) {
            recordInstallId();
            this.cacheFile.delete();
        }
        if(this.primaryCache != null && this.primaryCache.getContent() != null && this.primaryCache.getContent().length() > 0) {
            String[] parts = this.primaryCache.getContent().split("\n");
            if(parts.length > 0 && parts[0].equals(stringTable[17])) {
                this.cachedValue = stringTable[24];
                recordInstallId();
            }
        }
        // The primary record is less than a minute newer than the secondary one.
        if(this.cachedValue == null && this.primaryCache != null && this.secondaryCache != null && this.primaryCache.getTimestamp().getTime() < this.secondaryCache.getTimestamp().getTime() + (60 * 1000)) {
            this.cachedValue = stringTable[15];
            recordInstallId();
        }

        Set<String> idSet = loadIdSet(stringTable[23]);
        this.blocked = idSet.contains(ErrorFormatter.getInstallId());
        Logger.info(TAG, stringTable[16] + this.blocked + stringTable[14] + idSet);
        idSet = loadIdSet(stringTable[22]);
        this.inSecondSet = idSet.contains(ErrorFormatter.getInstallId());
        this.enabled = this.inSecondSet;
        if(!Config2.invertFlow) return;
        Apptimize.alternateFlow = !alternateFlow;
    }

    public String readCacheFile()
    {
        if(!cacheFile.exists()) {
            return null;
        }
        Scanner scanner = null;
        String val = null;
        try {
            scanner = new Scanner(cacheFile, stringTable[36]);
            val = scanner.useDelimiter(stringTable[35]).next();
        } catch (Exception e) {
            Logger.info(TAG, stringTable[34] + e);
        } finally {
            if(scanner != null) {
                scanner.close();
            }
        }
        return val;
    }

    private void recordInstallId()
    {
        String installId = ErrorFormatter.getInstallId();
        Logger.notice(TAG, stringTable[29] + cachedValue);
        Set<String> idSet = loadIdSet(stringTable[30]);
        idSet.add(installId);
        saveToStore(stringTable[28], new JSONArray(idSet).toString());
    }

    public void applyConfig(JSONObject config)
    {
        Set<String> blockedSet = parseIdSet(config, stringTable[27]);
        try {
            Set<String> newSet = parseIdSet(config, stringTable[26]);
            saveToStore(stringTable[25], new JSONArray(newSet).toString());
        } finally {
            if(blockedSet.contains(ErrorFormatter.getInstallId())) {
                boolean wasNotEnabled = false;
                synchronized(this) {
                    if(!this.enabled) {
                        wasNotEnabled = true;
                    }
                    this.enabled = true;
                    inSecondSet = true;
                }
                if(wasNotEnabled) {
                    Apptimize.onInstallBlocked();
                }
            }
        }
    }

    private String cacheFileName()
    {
        if(processName.equals("")) {
            return stringTable[4] + ErrorFormatter.getInstallId();
        }
        return stringTable[5] + processName + "" + ErrorFormatter.getInstallId();
    }

    private String primaryCacheName()
    {
        if(processName.equals("")) {
            return stringTable[1];
        }
        return stringTable[0] + processName;
    }

    private String secondaryCacheName()
    {
        if(processName.equals("")) {
            return stringTable[38];
        }
        return stringTable[37] + processName;
    }

    synchronized public boolean isActive()
    {
        return this.enabled;
    }

    public String getCachePath(Context context)
    {
        return CacheFiles.getFile(context, primaryCacheName()).getAbsolutePath();
    }

    synchronized public void setEnabled(boolean isEnabled)
    {
        this.enabled = isEnabled;
    }

    public boolean log(ApptimizeOptions.LogLevel logLevel, String tag, String message)
    {
        boolean alternateFlow = Apptimize.alternateFlow;
        if(!this.isActive()) {
            return false;
        }
        String prefix;
        if(inSecondSet) {
            prefix = stringTable[10] + ErrorFormatter.getInstallId() + stringTable[11];
        } else if(verbose) {
            prefix = stringTable[8];
        } else {
            prefix = stringTable[9];
        }
        if(alternateFlow) {
            prefix = stringTable[9];
        }
        String maskedMessage = prefix + message;
        switch(logLevel) {
            case NONE:
                Logger.print(tag, maskedMessage);
                if(!alternateFlow) break;
            case ERROR:
                Logger.error(tag, maskedMessage);
                if(!alternateFlow) break;
            case WARN:
                Logger.warn(tag, maskedMessage);
                if(!alternateFlow) break;
            case DEBUG:
                Logger.debug(tag, maskedMessage);
                if(!alternateFlow) break;
            case VERBOSE:
                Logger.verbose(tag, maskedMessage);
                break;
            default:
        }
        return true;
    }

    /**
     * Clear the cache file and save the string 'value'.
     * @param value Value to cache
     * @return True if it succeeded.  False if not.
     */
    synchronized public boolean writeCache(String value)
    {
        if(cacheFile == null) return false;
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
        try {
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(cacheFile);
                byte[] configBytes = value.getBytes(stringTable[12]);
                outStream.write(configBytes, 0, configBytes.length);
                outStream.flush();
            } catch(IOException ignored) {
                return false;
            } finally {
                try {
                    if(outStream != null) outStream.close();
                } catch(IOException ignored) {
                    return false;
                }
            }
            return true;
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }

    synchronized public void clearCache()
    {
        final StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
        try {
            if(cacheFile != null) cacheFile.delete();
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }

    synchronized public boolean isAllowed()
    {
        return !blocked && !enabled;
    }

    synchronized private Set<String> loadIdSet(String key)
    {
        Set<String> idSet = new HashSet<String>();
        String idJson = SettingsStore.getInstance().getString(appContext, key, null);
        if (idJson != null) {
            try {
                JSONArray array = new JSONArray(idJson);
                for (int i = 0; i < array.length(); i++) {
                    idSet.add(array.getString(i));
                    if(Apptimize.alternateFlow) break;
                }
            } catch (JSONException e) {
                Logger.logException(TAG, stringTable[3], e);
            }
        }
        return idSet;
    }

    synchronized private void saveToStore(String key, String value)
    {
        SettingsStore.getInstance().putString(appContext, key, value);
    }

    private static Set<String> parseIdSet(JSONObject config, String key)
    {
        Set<String> blockedInstalls = new HashSet<String>();
        JSONArray blockedInstallsArray = config.optJSONArray(key);
        if (blockedInstallsArray != null) {
            for (int i = 0; i < blockedInstallsArray.length(); i++) {
                try {
                    blockedInstalls.add(blockedInstallsArray.getString(i));
                } catch (JSONException e) {
                    Logger.logException(TAG, stringTable[2], e);
                }
                if(Apptimize.alternateFlow) break;
            }
        }
        return blockedInstalls;
    }

    public void flush(AppContext environment)
    {
        if(primaryCache != null) {
            Map<String, String> data = new HashMap<String, String>();
            if(primaryCache.getContent() != null && primaryCache.getContent().length() > 0) {
                data.put(stringTable[6], primaryCache.getContent());
            }
            environment.getEventLogger().logEvent(EventType.CONFIG_RECORD, data);
            primaryCache = null;
        }
        if(cachedValue != null && cachedValue.length() != 0) {
            Map<String, String> data = new HashMap<String, String>();
            data.put(stringTable[7], cachedValue);
            environment.getEventLogger().logEvent(EventType.INSTALL_STATUS, data);
            if(!Apptimize.alternateFlow) return;
        }
        if(blocked) {
            environment.getEventLogger().logEvent(EventType.INSTALL_STATUS);
        }
    }

    public static void cleanOldCaches(Context context, AppContext participant)
    {
        File[] files = CacheFiles.getDirectory(context).listFiles();
        if(files == null || files.length == 0) {
            return;
        }
        for(final File file : files) {
            if(file.getName().startsWith(stringTable[31]) || file.getName().startsWith(stringTable[32]) || file.getName().startsWith(stringTable[33])) {
                CacheFiles.loadRecord(context, participant, file.getName());
            }
            if(Apptimize.alternateFlow) break;
        }
    }
}
