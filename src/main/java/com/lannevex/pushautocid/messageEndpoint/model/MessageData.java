/*
 * Carries one message as a JSON object; each Key-annotated field maps to the same-named JSON
 * property when the Google client library parses or serializes it.
 */
package com.lannevex.pushautocid.messageEndpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * Model class to store a message.
 */
public final class MessageData extends GenericJson {
  @com.google.api.client.util.Key private String destinationDevice;
  @com.google.api.client.util.Key private Key key;
  @com.google.api.client.util.Key private String message;
  /**
   * JsonString makes the timestamp travel as a quoted string in JSON, so 42 is written as "42"
   * rather than the bare number 42.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long timestamp;

  public String getDestinationDevice() {
    return destinationDevice;
  }

  /**
   * Each setter returns this, so calls can be chained in one expression.
   */
  public MessageData setDestinationDevice(String destinationDevice) {
    this.destinationDevice = destinationDevice;
    return this;
  }

  public Key getKey() {
    return key;
  }

  public MessageData setKey(Key key) {
    this.key = key;
    return this;
  }

  public String getMessage() {
    return message;
  }

  public MessageData setMessage(String message) {
    this.message = message;
    return this;
  }

  public Long getTimestamp() {
    return timestamp;
  }

  public MessageData setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  @Override
  public MessageData set(String fieldName, Object value) {
    // Narrows the return type so that generic set calls still chain as MessageData.
    return (MessageData) super.set(fieldName, value);
  }

  @Override
  public MessageData clone() {
    // The cast holds because clone keeps the object's runtime class.
    return (MessageData) super.clone();
  }
}
