package com.velverel.plugin;

/** The main activity's lifecycle steps that VelverelActivity forwards to each plugin. */
public enum ActivityLifeCycle {
    Create,
    Resume
}
