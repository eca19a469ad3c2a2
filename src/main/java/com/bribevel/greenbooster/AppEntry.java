/*
 * Holds one row of Kill's threat list: display label, package name for uninstalling, and subtitle
 * text.
 */
package com.bribevel.greenbooster;

public class AppEntry {
    public String appName;
    public String packageName;
    public String packageText;
}
