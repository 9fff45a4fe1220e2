package com.vk.sdk.api;

import com.vk.sdk.api.methods.VKApiUsers;

/**
 * Stand-in for the VK SDK's API method groups.
 */
public class VKApi {

    public static VKApiUsers users() {
        return new VKApiUsers();
    }
}
