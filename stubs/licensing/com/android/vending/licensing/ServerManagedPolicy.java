/*
 * Stand-in for the licence library's policy (see README): the stand-in checker refuses whatever
 * the policy holds, so it keeps nothing.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    /**
     * Arguments are ignored; nothing is stored.
     */
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
