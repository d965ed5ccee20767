package com.apptimize;

/**
 * Base class of the configuration model sections.
 */
public abstract class BaseModel {
}
