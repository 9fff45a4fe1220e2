package com.facebook;

/**
 * Stand-in for Facebook's Graph API reply, handed to the request's callback beside its JSON object.
 */
public class GraphResponse {
}
