package com.lannevex.pushautocid.messageEndpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * Model class for the datastore key of a message.
 */
public final class Key extends GenericJson {
}
