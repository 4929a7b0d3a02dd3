package com.lannevex.pushautocid.messageEndpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * Model class for a list of strings.
 */
public final class StringCollection extends GenericJson {
  @com.google.api.client.util.Key private java.util.List<String> items;

  public java.util.List<String> getItems() {
    return items;
  }
}
