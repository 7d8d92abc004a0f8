package com.google.android.gms.tasks;

/** Stand-in for Play services' Tasks: builds tasks that are already complete. */
public final class Tasks {

    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }
}
