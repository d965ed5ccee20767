package com.apptimize;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

public class ReflectiveHook implements HookBackend {

  private static final String[] strings;

  private static final String TAG;

  static {
    String[] table = { "\u0007K#B\\\027V}M5", "\u0007K#B\\\016F{y/Y\t^;{\"C4\rV`", "\u0007K#B\\\026A}}<\f\u001e]+}!B4\fB;w-^\036", "\u0007K#B\\\002V}~3N\bh-k:\u000e\u007fjp.", "\u0007K#B\\\b[;M-N:", "\u0007K#B\\\032M<N/C\016p#Sl", "\u0007K#B\\\032M<N/C\016pzU/\023Z", "\u0007K#B\\\024F{j:\026\031Y-k", "\u0007K#B\\\024F{j:\026\031Y!u$X4Z5M7", "\007katX(^\ri{~3N|B~9u+\000", "\u0007K#B\\\b[;P2H!N`x*R;U+sF;\033R/M}>D3", "\u0007K#B\\\005q|t", "\u0007K#B\\\024V{Y/G$Mu`*T\033W!v6d.D", "\u0007K#B\\\024F{j:\026\033V)p4" };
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
  private void invokeHook(Class<?> aClass, int aThisIndex, Method method, int methodIndex) {
    try {
      hookMethod.invoke(null, aClass, aThisIndex, method, methodIndex);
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
