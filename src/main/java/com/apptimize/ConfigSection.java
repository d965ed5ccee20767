/*
 * Subclass of BaseModel that declares no members of its own.
 */
package com.apptimize;

public class ConfigSection extends BaseModel {
}
