package com.velbetor.call;

/**
 * Build switches. dev_cnf turns on the developer logging in MyLogger and the handler in MyData
 * that ends the process on any uncaught exception.
 */
public final class BuildConfig {
    public static final boolean dev_cnf = false;
}
