package com.apptimize;

import java.util.List;
import java.util.Map;

/**
 * Supplies the app's custom data records that conditions can be evaluated against.
 */
public interface CustomDataProvider {
    List<Map<String, Object>> getCustomData();
}
