package com.apptimize;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    private static Boolean firstRun;
    public static final String TAG;
    private static final String[] strings;

    private static String cpuAbi;
    private static Boolean versionChanged;
    private static Boolean debuggable;
    private static final Set<String> REQUIRED_NAME_PARTS;

    private static final Handler mainHandler;

    static {
        String[] encoded = {
                "\u0002=2\r~D<(\u0017:\u0002:3Y*J6}\u0014?L:;\u001c-V", "q6/\u000f7A6}", "r2>\u0012?E6}\u00171Vs;\u0016+L7}\u000e6K?8Y2M<6\u00100Es(\t~Q6/\u000f7A6.", "C!0", "C!0\u001c?@:", "F6?\f9E2?\u0015;", "C#-/;P 4\u00160", "Q76/;P 4\u00160", "M \u000b\u001c,Q:2\u0017", "R?<\r8M!0",
                "\u0013}m", "c=9\u000b1K7", "l<}\n+A;}\u001f7G?9Y)J:1\u001c~N<2\u00127L4}\f.\u0002'5\u001c~A&/\u000b;L'}\u0018=V:+\u0010*[", "a<(\u0015:\u0002=2\r~A21\u0015~c0)\u0010(K'$-6P6<\u001d~U;4\u0015;\u0002?2\u00165K=:Y+Rs)\u0011;\u00020(\u000b,G=)Y?A'4\u000f7V*", "w=8\u0001.G0)\u001c:\u0002'$\t;\u0002$5\u00102Gs1\u00161I:3\u001e~W#}\r6Gs>\f,P63\r~C0)\u0010(K'$", "l<}\u0018=A6.\n~U;4\u0015;\u0002?2\u00165K=:Y+Rs)\u0011;\u00020(\u000b,G=)Y?A'4\u000f7V*", "C=9\u000b1K7s\u0018.R}\u001c\u001a*K%4\r'v;/\u001c?F", "C0)\u0010(K'$", "R2(\n;F", "l<}\n+A;}\u0014;V;2\u001d~U;4\u0015;\u0002?2\u00165K=:Y+Rs)\u0011;\u00020(\u000b,G=)Y?A'4\u000f7V*",
                "O\u0012>\r7T:)\u0010;Q", "A&/\u000b;L'\u001c\u001a*K%4\r'v;/\u001c?F", "l<}8=V:+\u0010*[\u00075\u000b;C7}\u001a2C .", "C#-\r7O:'\u001c\u0001K=.\r?N?\u0002\u0010:", "C!0\u001c?@:p\u000fiC", "C0)\u0010(K'$", "l<}\u000b+L=4\u00179\u0002#/\u0016=G .\u001c-", "v;4\n~R!2\u001a;Q }\u0010-\u0002=2\r~C>2\u00179\u0002'5\u001c~P&3\u00177L4}\t,M08\n-G ", "r2>\u0012?E6}\u00171Vs;\u0016+L7}\u000e6K?8Y=J6>\u00127L4}\r6Gs<\t.\u0002%8\u000b-K<3", "C#-\r7O:'\u001c\u0001C#-&(G!.\u00101L",
                "C#-\r7O:'\u001c\u0001C#-&(G!.\u00101L", "C#-\r7O:'\u001c\u0001K=.\r?N?\u0002\u0010:", "\u0014g", "r2>\u0012?E6}\u00171Vs;\u0016+L7}\u000e6K?8Y=J6>\u00127L4}\r6Gs-\u000b1A6.\n", "W=6\u00171U=", "r2>\u0012?E6}\u00171Vs;\u0016+L7}\u000e6K?8Y,G29\u00100Es)\u0011;\u00022-\t~T6/\n7M=", "r2>\u0012?E6}\u00171Vs;\u0016+L7}\u000e6K?8Y=J6>\u00127L4}\r6Gs<\u001a*K%4\r7G zY.P<>\u001c-Q6.", "l<}!p\u0017cdY=G!)\u00108K0<\r;\u00025<\u001a*M!$", "z}hIg", "r2>\u0012?E6}\u00171Vs;\u0016+L7}\u000e6K?8Y=J6>\u00127L4}\r6Gs.\u00109L2)\f,G",
                "`29Y-K43\u00100Es>\u001c,V:;\u0010=C'8", "Zkk", "Zkk", "mn\u001c\u0017:P<4\u001d", "an\b*", "a\u001d`80F!2\u0010:\u0002\u00178\u001b+E"
        };
        String[] strArr = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strArr[i] = decode(encoded[i]);
        }
        strings = strArr;
        TAG = AppUtils.class.getSimpleName();
        firstRun = null;
        versionChanged = null;
        REQUIRED_NAME_PARTS = new HashSet<>(Arrays.asList(strings[45], strings[43], strings[44]));
        mainHandler = Looper.getMainLooper() != null ? new Handler(Looper.getMainLooper()) : null;
        debuggable = null;
        cpuAbi = null;
    }

    // Reverses the XOR obfuscation applied to the string table.
    private static String decode(String str) {
        char[] charArray = str.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 94;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }

    public static String getOrCreateInstallId(Context context, AppContext appContext) {
        Context applicationContext = context.getApplicationContext();
        AtomicReference atomicReference = new AtomicReference(null);
        try {
            atomicReference.set(SettingsStore.getInstance().getString(applicationContext, strings[31], null));
            if (atomicReference.get() == null) {
                SettingsStore.getInstance().write(applicationContext, new InstallIdWriter(atomicReference));
            }
            return (String) atomicReference.get();
        } catch (ClassCastException e) {
            throw e;
        }
    }

    public static boolean isFirstRun(Context context, AppContext appContext) {
        try {
            if (firstRun == null) {
                checkVersion(context, appContext);
            }
            return firstRun.booleanValue();
        } catch (ClassCastException e) {
            throw e;
        }
    }

    public static boolean hasVersionChanged(Context context, AppContext appContext) {
        try {
            if (versionChanged == null) {
                checkVersion(context, appContext);
            }
            return versionChanged.booleanValue();
        } catch (ClassCastException e) {
            throw e;
        }
    }

    private static void checkVersion(Context context, AppContext appContext) {
        firstRun = false;
        versionChanged = false;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(TAG, strings[28], e);
            return;
        }
        String version = packageInfo.versionName + " " + packageInfo.versionCode;
        String storedVersion = SettingsStore.getInstance().getString(context, strings[30], null);
        firstRun = Boolean.valueOf(storedVersion == null);
        if (storedVersion != null && version.equals(storedVersion)) {
            return;
        }
        versionChanged = true;
        SettingsStore.getInstance().putString(context, strings[29], version);
    }

    public static String getStoredInstallId(Context context) {
        return SettingsStore.getInstance().getString(context, strings[23], null);
    }

    public static void storeUserId(Context context, String userId) {
        SettingsStore.getInstance().write(context, new UserIdPreferenceWriter(userId));
    }

    public static boolean isOnMainThread() {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return true;
            }
            return false;
        } catch (ClassCastException e) {
            throw e;
        }
    }

    public static boolean isActivityFocused(Context context) {
        Activity currentActivity = getCurrentActivity(context);
        try {
            if (currentActivity != null) {
                try {
                    if (currentActivity.hasWindowFocus()) {
                        return true;
                    }
                } catch (ClassCastException e) {
                    throw e;
                }
            }
            return false;
        } catch (ClassCastException e) {
            throw e;
        }
    }

    public static Activity getCurrentActivity(Context context) {
        boolean flag = Apptimize.flowFlag;
        try {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if ((context instanceof ContextWrapper) && ((ContextWrapper) context).getBaseContext() != null && (((ContextWrapper) context).getBaseContext() instanceof Activity)) {
                return (Activity) ((ContextWrapper) context).getBaseContext();
            }
            try {
                try {
                    Class<?> cls = Class.forName(strings[16]);
                    Object invoke = cls.getMethod(strings[21]).invoke(null);
                    Field declaredField = cls.getDeclaredField(strings[20]);
                    declaredField.setAccessible(true);
                    Object obj = declaredField.get(invoke);
                    if (obj == null) {
                        return null;
                    }
                    Iterator it = ((Map) obj).values().iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        Class<?> cls2 = next.getClass();
                        Field declaredField2 = cls2.getDeclaredField(strings[18]);
                        declaredField2.setAccessible(true);
                        if (!declaredField2.getBoolean(next)) {
                            Field declaredField3 = cls2.getDeclaredField(strings[17]);
                            declaredField3.setAccessible(true);
                            return (Activity) declaredField3.get(next);
                        } else if (flag) {
                            break;
                        }
                    }
                } catch (ClassNotFoundException e) {
                    Logger.debug(TAG, strings[22], e);
                } catch (IllegalAccessException e) {
                    Logger.debug(TAG, strings[15], e);
                } catch (InvocationTargetException e) {
                    Logger.debug(TAG, strings[13], e);
                } catch (NoSuchFieldException e) {
                    Logger.debug(TAG, strings[12], e);
                } catch (NoSuchMethodException e) {
                    Logger.debug(TAG, strings[19], e);
                } catch (ClassCastException e) {
                    Logger.debug(TAG, strings[14], e);
                }
                return null;
            } catch (ClassCastException e) {
                throw e;
            }
        } catch (Throwable th) {
            throw th;
        }
    }

    public static synchronized boolean isDebuggable(Context context, AppContext appContext) {
        boolean booleanValue;
        synchronized (AppUtils.class) {
            try {
                if (debuggable == null) {
                    debuggable = Boolean.valueOf(verifySignature(context, appContext));
                }
                booleanValue = debuggable.booleanValue();
            } catch (ClassCastException e) {
                throw e;
            }
        }
        return booleanValue;
    }

    private static boolean verifySignature(Context context, AppContext appContext) {
        boolean flag = Apptimize.flowFlag;
        if ((context.getApplicationInfo().flags & 2) != 0) {
            return true;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance(strings[38]);
                Signature[] signatureArr = packageInfo.signatures;
                int length = signatureArr.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    try {
                        X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(signatureArr[i].toByteArray()));
                        if (new HashSet(Arrays.asList(x509Certificate.getSubjectX500Principal().getName().split(","))).containsAll(REQUIRED_NAME_PARTS)) {
                            return true;
                        }
                        if ((packageInfo.applicationInfo.flags & 2) != 0) {
                            try {
                                if (appContext != null) {
                                    appContext.getReporter().report(ErrorCode.UNRECOGNIZED_CERTIFICATE, new IssuerCertMap(x509Certificate));
                                }
                            } catch (ClassCastException e) {
                                throw e;
                            }
                        }
                    } catch (CertificateException e) {
                        Logger.warn(TAG, strings[40], e);
                    }
                    i++;
                    if (flag) {
                        break;
                    }
                }
            } catch (CertificateException e) {
                Logger.error(TAG, strings[37], e);
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, strings[39], e);
            return false;
        }
    }

    public static String getDeviceName(ApptimizeOptions apptimizeOptions, String str) {
        try {
            if (apptimizeOptions.getDeviceName() != null) {
                return apptimizeOptions.getDeviceName();
            }
            return Build.MODEL + " " + str.substring(0, 6);
        } catch (ClassCastException e) {
            throw e;
        }
    }

    public static JSONObject buildDeviceInfo(Context context, boolean flag) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(strings[9], strings[11]);
            jSONObject.put(strings[7], strings[10]);
            jSONObject.put(strings[8], Build.VERSION.RELEASE);
            jSONObject.put(strings[5], flag);
            jSONObject.put(strings[6], getAppVersionName(context));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        return jSONObject;
    }

    public static String getCpuAbi() {
        try {
            if (cpuAbi != null) {
                return cpuAbi;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cpuAbi = Build.CPU_ABI;
                if (!Apptimize.flowFlag) {
                    return cpuAbi;
                }
            }
            cpuAbi = Build.SUPPORTED_ABIS[0];
            return cpuAbi;
        } catch (ClassCastException e) {
            throw e;
        }
    }

    public static boolean isArmCpu() {
        try {
            String abi = getCpuAbi();
            return abi.startsWith(strings[3]) && !abi.equals(strings[4]) && !isX86Cpu();
        } catch (ClassCastException e) {
            throw e;
        }
    }

    public static boolean isX86Cpu() {
        try {
            String abi = getCpuAbi();
            if (!abi.equals(strings[42]) && !abi.startsWith(strings[41])) {
                return false;
            }
            return true;
        } catch (ClassCastException e) {
            throw e;
        }
    }

    public static boolean is64BitAbi() {
        return getCpuAbi().endsWith(strings[32]);
    }

    public static boolean isArmv7() {
        return getCpuAbi().equals(strings[24]);
    }

    public static String getSafeId(Context context) {
        try {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? "" : DeviceIdProvider.getDeviceId(context);
        } catch (ClassCastException e) {
            throw e;
        }
    }

    public static boolean isMainProcess(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String currentProcessName = getCurrentProcessName(context);
            if (packageInfo.applicationInfo.processName.equals(currentProcessName)) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.severe(TAG, strings[33]);
            return false;
        }
    }

    public static boolean isSeparateProcessActivity(Context context) {
        boolean flag = Apptimize.flowFlag;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo.activities == null) return false;
            for (ActivityInfo activityInfo : packageInfo.activities) {
                if (!activityInfo.processName.equals(packageInfo.applicationInfo.processName)) {
                    return true;
                }
                if (flag) {
                    break;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.severe(TAG, strings[36]);
            return true;
        }
    }

    public static String getCurrentProcessName(Context context) {
        boolean flag = Apptimize.flowFlag;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService(strings[25])).getRunningAppProcesses();
        try {
            if (runningAppProcesses == null) {
                Logger.verbose(TAG, strings[26]);
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                try {
                    if (runningAppProcessInfo.pid == android.os.Process.myPid()) {
                        return runningAppProcessInfo.processName;
                    }
                    if (flag) {
                        break;
                    }
                } catch (ClassCastException e) {
                    throw e;
                }
            }
            Logger.verbose(TAG, strings[27]);
            return "";
        } catch (ClassCastException e) {
            throw e;
        }
    }

    public static String getServiceProcessName(Context context, String str) {
        ServiceInfo[] serviceInfoArr;
        boolean flag = Apptimize.flowFlag;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (packageInfo != null && (serviceInfoArr = packageInfo.services) != null) {
                for (ServiceInfo serviceInfo : serviceInfoArr) {
                    if (serviceInfo.name != null && serviceInfo.name.equals(str)) {
                        return serviceInfo.processName;
                    }
                    if (flag) {
                        break;
                    }
                }
            }
            Logger.verbose(TAG, strings[1] + str + strings[0]);
            return "";
        } catch (PackageManager.NameNotFoundException e) {
            Logger.severe(TAG, strings[2]);
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(TAG, strings[35], e);
            return strings[34];
        }
    }

    public static String getDeviceModelName() {
        String str = Build.MANUFACTURER;
        if (Character.isLowerCase(str.charAt(0))) {
            str = Character.toUpperCase(str.charAt(0)) + str.substring(1);
        }
        return str + " " + Build.MODEL;
    }

    public static String getSdkVersion() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    public static boolean isExplicitlyEnabled(Activity activity) {
        try {
            return activity != null && activity.getClass().isAnnotationPresent(ApptimizeExplicitlyEnabled.class);
        } catch (ClassCastException e) {
            throw e;
        }
    }

    public static void runOnMainThread(Task task) {
        MainThreadTask mainThreadTask = new MainThreadTask(task);
        boolean flag = Apptimize.flowFlag;
        try {
            if (mainHandler != null) {
                mainHandler.post(mainThreadTask);
                if (!flag) {
                    return;
                }
            }
            BackgroundExecutor.executor.submit(mainThreadTask);
        } catch (ClassCastException e) {
            throw e;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
