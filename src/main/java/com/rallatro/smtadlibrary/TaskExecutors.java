package com.rallatro.smtadlibrary;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background threads for requests and downloads.
 */
public class TaskExecutors {
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);
}
