package com.vk.sdk;

import android.content.Context;

/**
 * Stand-in for the VK SDK (its sign-in server can't be reached).
 */
public class VKSdk {

    private static Context context;

    public static void initialize(Context applicationContext) {
        context = applicationContext;
    }
}
