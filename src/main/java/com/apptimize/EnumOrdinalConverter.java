package com.apptimize;

import java.util.HashMap;

import org.json.JSONException;

import lombok.SneakyThrows;

public class EnumOrdinalConverter<T extends Enum<?>> implements BiConverter<Number, T> {

  private Class<T> enumClass;
  private HashMap<Integer, T> ordinalMap = new HashMap<Integer, T>();

  private static final String messageFormat = decode("#h\u0006\u0007\u0004u;H\u0000EetH\u001c\u0011guRO\u0012ooNO\nt\u007fO\u0001\u0004j;\u0003\u000b");

  // Reverses the repeating five-value XOR applied to the string constant.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 6;
          break;
        case 1:
          key = 27;
          break;
        case 2:
          key = 38;
          break;
        case 3:
          key = 111;
          break;
        default:
          key = 101;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public EnumOrdinalConverter(Class<T> enumClass) {
    int flag = FlowFlags.level;
    this.enumClass = enumClass;
    for (T obj : enumClass.getEnumConstants()) {
      ordinalMap.put(obj.ordinal(), obj);
      if (flag != 0) {
        break;
      }
    }
  }

  @Override
  public Number convertBack(T value) {
    return value == null
        // By convention, we're going to use max int value to represent null.
        ? Integer.valueOf(Integer.MAX_VALUE)
        : Integer.valueOf(value.ordinal());
  }

  @Override
  @SneakyThrows
  public T convert(Number n) {
    if (n.equals(Integer.MAX_VALUE)) {
      return null;
    } else if (ordinalMap.containsKey(n.intValue())) {
      return ordinalMap.get(n.intValue());
    } else {
      throw new JSONException(String.format(
          messageFormat,
          enumClass, n.intValue()
      ));
    }
  }

  @Override
  public Class<Number> getSourceType() {
    return Number.class;
  }

  @Override
  public Class<T> getTargetType() {
    return enumClass;
  }
}
