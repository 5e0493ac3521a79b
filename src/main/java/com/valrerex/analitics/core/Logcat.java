/*
 * Holds the shared log tag and a static loge entry point taking a message.
 */
package com.valrerex.analitics.core;

public class Logcat {
    public static final String TAG = "filter_sdk";

    public static void loge(String msg) {
    }
}
