package com.apptimize;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

public class ReflectiveHook implements HookBackend {

  private static final String[] strings;

  private static final String TAG;

  static {
    String[] table = { "9\u000fF\r\u007f\u0012\u0001E\n\u007f\u0017\u0001@\n:\u0015", "9\u000fF\r\u007f\u0012\u0001E\n\u007f\u001f\u000f]F>\u001d\fF\u0011:\u0015", "!\u0012F\u0004:Q\rL\u00127\u001e\u0004\t\b0\u0005@O\t*\u001f\u0004", "9\u000fF\r\u007f\u0012\bL\u00054Q\u0006H\u000f3\u0014\u0004", "9\u000fF\r\u007f\u0012\bL\u00054Q\rL\u00127\u001e\u0004\t\b0\u0005@O\t*\u001f\u0004", "9\u000fF\r\u007f\u0012\bL\u00054Q\u000eF\u0012\u007f\u0010\fE\t(\u0014\u0004", "9\u000fF\r\u007f\u001c\u0005]\u000e0\u0015@G\t+Q\u0006F\u00131\u0015", "\u0012\bL\u000549\u000fF\r", "2\u000f\\\n;Q\u000eF\u0012\u007f\u0017\tG\u0002\u007f\u0005\bLF/\u0003\u000fK\u0003\u007f\u001c\u0005]\u000e0\u0015", "\u0019\u000fF\r\u0012\u0014\u0014A\t;", "<\u0005]\u000e0\u0015@]\t\u007f\u0019\u000fF\r\u007f\u001f\u000f]F9\u001e\u0015G\u0002", "<\u0005]\u000e0\u0015@]\t\u007f\u0019\u000fF\r\u007f\u001f\u000f]F>\u0012\u0003L\u0015,\u0018\u0002E\u0003", "9\u000fF\r\u007f\u0018\u000eM\u0003'Q\u0006@\u00033\u0015@G\t+Q\u0006F\u00131\u0015", "\u0015\u0005Q+:\u0005\bF\u0002\u0016\u001f\u0004L\u001e" };
    for (int i = 0; i < table.length; ++i) {
      table[i] = unmask(table[i]);
    }
    strings = table;
    TAG = ReflectiveHook.class.getSimpleName();
  }

  private Class<?> hostClass;
  private Method hookMethod;
  private AppContext context;

  public ReflectiveHook(Class<?> hostClass, AppContext context) {
    this.hostClass = hostClass;
    this.context = context;
  }

  // XOR-unmasks a table entry with a rolling five-value key
  private static String unmask(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 113;
          break;
        case 1:
          key = 96;
          break;
        case 2:
          key = 41;
          break;
        case 3:
          key = 102;
          break;
        default:
          key = 95;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private static int getHookIndex(Method method) {
    return Reflection.getIntField(method, strings[13]);
  }

  @Override
  public boolean install(boolean inDebugger) {
    try {
      hookMethod = hostClass.getMethod(strings[9], Class.class, int.class, Object.class, int.class);
    } catch (NoSuchMethodException e) {
      context.getDiagnostics().logError(TAG, strings[6], ErrorFormatter.format(e));
      return false;
    }

    try {
      Probe.trigger(null, null, null, null, null, null, null, null, null, null);
      String thisClassName = Reflection.getClassName(Probe.class);
      String thisMethodName = Reflection.findMethodName(context, Probe.class);
      if (thisMethodName == null) {
        context.getDiagnostics().logMessage(strings[8]);
        context.getDiagnostics().logError(TAG, strings[2], "");
        return false;
      }
      Method checkMethod =
          hostClass.getMethod(strings[7], String.class, String.class);
      return (Boolean) checkMethod.invoke(null, thisClassName, thisMethodName);
    } catch (NoSuchMethodException e) {
      context.getDiagnostics().logError(TAG, strings[4], ErrorFormatter.format(e));
      return false;
    } catch (IllegalAccessException e) {
      context.getDiagnostics().logError(TAG, strings[5], ErrorFormatter.format(e));
      return false;
    } catch (InvocationTargetException e) {
      context.getDiagnostics().logError(TAG, strings[3], ErrorFormatter.format(e));
      return false;
    }
  }

  @SneakyThrows
  private void invokeHook(Class<?> declaringClass, int methodId, Method method, int methodIndex) {
    try {
      hookMethod.invoke(null, declaringClass, methodId, method, methodIndex);
    } catch (IllegalAccessException e) {
      context.getDiagnostics().logError(TAG, strings[1], ErrorFormatter.format(e));
    } catch (InvocationTargetException e) {
      Throwable source = e.getCause();

      if (source instanceof NoSuchMethodException) {
        throw (NoSuchMethodException) source;
      } else {
        context.getDiagnostics().logError(TAG, strings[0], ErrorFormatter.format(e));
      }
    }
  }

  @Override
  public void hook(Method method, int methodIndex,
                   boolean toHook)
  {
    try {
      Registry.prepare(context);
      invokeHook(method.getDeclaringClass(), getHookIndex(method), method, methodIndex);
    } catch (NoSuchMethodException e) {
      context.getDiagnostics().logError(TAG, strings[10], ErrorFormatter.format(e));
    } catch (NoSuchFieldException e) {
      context.getDiagnostics().logError(TAG, strings[12], ErrorFormatter.format(e));
    } catch (IllegalAccessException e) {
      context.getDiagnostics().logError(TAG, strings[11], ErrorFormatter.format(e));
    }
  }

  @Override
  public boolean isAvailable() {
    return true;
  }
}
