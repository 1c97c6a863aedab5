/*
 * Stand-in for the licence library's callback type (the library and its licence server cannot be
 * had here; see README). It holds only what the app's callbacks implement.
 */
package com.android.vending.licensing;

/**
 * Told the outcome of one licence check.
 */
public interface LicenseCheckerCallback {
    /** The application is licensed. */
    void allow();

    /** The application is not licensed. */
    void dontAllow();

    /** The check could not be made; the stand-in never reports one. */
    void applicationError(ApplicationErrorCode errorCode);

    /**
     * Has no codes, unlike the library's enum.
     */
    enum ApplicationErrorCode {
    }
}
