/*
 * Holds one device registration as a JSON model for the device-info endpoint. The client library
 * maps each Key-annotated field to and from the JSON property of the same name, and each setter
 * returns the object so calls can be chained.
 */
package com.lannevex.pushautocid.deviceinfoendpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * Model class to store a device's registration.
 */
public final class DeviceInfo extends GenericJson {
  @com.google.api.client.util.Key private String deviceInformation;
  @com.google.api.client.util.Key private String deviceRegistrationID;
  @com.google.api.client.util.Key private String deviceType;
  /**
   * JsonString makes this Long travel as a quoted JSON string rather than a bare number.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long timestamp;

  public DeviceInfo setDeviceInformation(String deviceInformation) {
    this.deviceInformation = deviceInformation;
    return this;
  }

  public String getDeviceRegistrationID() {
    return deviceRegistrationID;
  }

  public DeviceInfo setDeviceRegistrationID(String deviceRegistrationID) {
    this.deviceRegistrationID = deviceRegistrationID;
    return this;
  }

  public DeviceInfo setDeviceType(String deviceType) {
    this.deviceType = deviceType;
    return this;
  }

  public DeviceInfo setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
    return this;
  }
}
