/*
 * Stand-in for the licence library's obfuscator (see README): the stand-in policy stores nothing,
 * so there is nothing to obfuscate.
 */
package com.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
