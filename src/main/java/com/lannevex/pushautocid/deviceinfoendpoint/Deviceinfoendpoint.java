package com.lannevex.pushautocid.deviceinfoendpoint;

import com.lannevex.pushautocid.deviceinfoendpoint.model.DeviceInfo;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;

import java.io.IOException;

/**
 * Service definition for Deviceinfoendpoint (v1).
 */
public class Deviceinfoendpoint extends AbstractGoogleJsonClient {

	/**
	 * The default encoded root URL of the service.
	 */
	public static final String DEFAULT_ROOT_URL = "https://push-service.example/_ah/api/";

	/**
	 * The default encoded service path of the service.
	 */
	public static final String DEFAULT_SERVICE_PATH = "deviceinfoendpoint/v1/";

	/**
	 * Constructor called from the Builder.
	 *
	 * @param builder builder
	 */
	Deviceinfoendpoint(Deviceinfoendpoint.Builder builder) {
		super(builder);
	}

	/**
	 * Create a request for the method "getDeviceInfo".
	 *
	 * @param id registration id of the device
	 * @return the request
	 */
	public GetDeviceInfo getDeviceInfo(java.lang.String id) throws IOException {
		GetDeviceInfo result = new GetDeviceInfo(id);
		initialize(result);
		return result;
	}

	public class GetDeviceInfo extends DeviceinfoendpointRequest<DeviceInfo> {

		private static final String REST_PATH = "deviceinfo/{id}";

		protected GetDeviceInfo(java.lang.String id) {
			super(Deviceinfoendpoint.this, "GET", REST_PATH, null, DeviceInfo.class);
			this.id = com.google.api.client.util.Preconditions.checkNotNull(id,
					"Required parameter id must be specified.");
		}

		@Key
		private java.lang.String id;
	}

	/**
	 * Create a request for the method "insertDeviceInfo".
	 *
	 * @param content the {@link DeviceInfo} to insert
	 * @return the request
	 */
	public InsertDeviceInfo insertDeviceInfo(DeviceInfo content) throws IOException {
		InsertDeviceInfo result = new InsertDeviceInfo(content);
		initialize(result);
		return result;
	}

	public class InsertDeviceInfo extends DeviceinfoendpointRequest<DeviceInfo> {

		private static final String REST_PATH = "deviceinfo";

		protected InsertDeviceInfo(DeviceInfo content) {
			super(Deviceinfoendpoint.this, "POST", REST_PATH, content, DeviceInfo.class);
		}
	}

	/**
	 * Builder for {@link Deviceinfoendpoint}.
	 */
	public static final class Builder extends AbstractGoogleJsonClient.Builder {

		/**
		 * Returns an instance of a new builder.
		 *
		 * @param transport HTTP transport
		 * @param jsonFactory JSON factory
		 * @param httpRequestInitializer HTTP request initializer or {@code null} for none
		 */
		public Builder(HttpTransport transport, JsonFactory jsonFactory,
				HttpRequestInitializer httpRequestInitializer) {
			super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH,
					httpRequestInitializer, false);
		}

		/** Builds a new instance of {@link Deviceinfoendpoint}. */
		@Override
		public Deviceinfoendpoint build() {
			return new Deviceinfoendpoint(this);
		}
	}
}
