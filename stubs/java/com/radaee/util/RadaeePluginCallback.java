/*
 * Stand-in for com.radaee.util.RadaeePluginCallback of the Radaee PDF renderer SDK, which no
 * registry here serves. Only the member the app calls: the reader reports that it was closed. No
 * plugin listens in this app, so the report goes nowhere.
 */
package com.radaee.util;

public class RadaeePluginCallback {
    private static final RadaeePluginCallback INSTANCE = new RadaeePluginCallback();

    public static RadaeePluginCallback getInstance() {
        return INSTANCE;
    }

    public void didCloseReader() {
    }
}
