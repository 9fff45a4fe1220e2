package com.vk.sdk.api.httpClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the VK SDK's HTTP client: runs operations on a background thread.
 */
public class VKHttpClient {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void enqueueOperation(VKAbstractOperation operation) {
        EXECUTOR.execute(operation::start);
    }
}
