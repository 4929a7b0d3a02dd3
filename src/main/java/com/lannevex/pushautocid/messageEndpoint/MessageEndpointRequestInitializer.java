package com.lannevex.pushautocid.messageEndpoint;

import com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer;

/**
 * MessageEndpoint request initializer for setting properties like key and userIp.
 */
public class MessageEndpointRequestInitializer extends CommonGoogleJsonClientRequestInitializer {
}
