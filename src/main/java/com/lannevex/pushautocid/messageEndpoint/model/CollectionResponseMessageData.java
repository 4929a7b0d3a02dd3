package com.lannevex.pushautocid.messageEndpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * Model class for a list of messages.
 */
public final class CollectionResponseMessageData extends GenericJson {
  @com.google.api.client.util.Key private java.util.List<MessageData> items;

  public java.util.List<MessageData> getItems() {
    return items;
  }
}
