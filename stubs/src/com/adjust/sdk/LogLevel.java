package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's LogLevel.
 */
public enum LogLevel {
    INFO
}
