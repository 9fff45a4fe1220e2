package com.vk.sdk;

/**
 * Stand-in for the VK SDK's access token: the token, the user and the e-mail it was granted for.
 */
public class VKAccessToken {

    public String accessToken;
    public String userId;
    public String email;
}
