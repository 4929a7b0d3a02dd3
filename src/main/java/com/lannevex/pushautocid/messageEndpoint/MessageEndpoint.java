/*
 * Client for a remote message service, built on the Google API JSON client library. The Builder
 * fixes the root URL and service path. Each factory method creates an inner request bound to this
 * client, passes it through initialize, and returns it for the caller to configure and execute.
 * When the URL is built, each request's @Key fields fill the path template or become query
 * parameters. The response JSON is parsed into the class given to the request's constructor.
 */
package com.lannevex.pushautocid.messageEndpoint;

import com.lannevex.pushautocid.messageEndpoint.model.CollectionResponseMessageData;
import com.lannevex.pushautocid.messageEndpoint.model.StringCollection;
import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

/**
 * Service definition for MessageEndpoint (v1).
 */
public class MessageEndpoint extends AbstractGoogleJsonClient {

	static {
		// Runs once, when the class loads, before any client exists. It requires major version 1
		// and minor version at least 15 of the client library. On a mismatch, checkState throws
		// IllegalStateException, which surfaces as ExceptionInInitializerError the first time this
		// class is used.
		Preconditions.checkState(
				GoogleUtils.MAJOR_VERSION.intValue() == 1 &&
						GoogleUtils.MINOR_VERSION.intValue() >= 15,
				"You are currently running with version %s of google-api-client. " +
						"You need at least version 1.15 of google-api-client to run version " +
						"1.18.0-rc of the messageEndpoint library.", GoogleUtils.VERSION);
	}

	/**
	 * The default encoded root URL of the service.
	 */
	public static final String DEFAULT_ROOT_URL = "https://push-service.example/_ah/api/";

	/**
	 * The default encoded service path of the service.
	 */
	public static final String DEFAULT_SERVICE_PATH = "messageEndpoint/v1/";

	/**
	 * The default encoded base URL of the service.
	 */
	public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

	/**
	 * Creates the client with the default root URL and service path.
	 *
	 * @param transport HTTP transport
	 * @param jsonFactory JSON factory
	 * @param httpRequestInitializer HTTP request initializer or {@code null} for none
	 */
	public MessageEndpoint(HttpTransport transport, JsonFactory jsonFactory,
			HttpRequestInitializer httpRequestInitializer) {
		// Takes the default root URL and service path from the Builder, so the base URL is
		// DEFAULT_ROOT_URL followed by "messageEndpoint/v1/".
		this(new MessageEndpoint.Builder(transport, jsonFactory, httpRequestInitializer));
	}

	/**
	 * Constructor called from the Builder.
	 *
	 * @param builder builder
	 */
	MessageEndpoint(MessageEndpoint.Builder builder) {
		// The superclass copies transport, JSON parser, URLs, initializers and check flags from
		// the builder, so the builder must be fully configured before build().
		super(builder);
	}

	@Override
	protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
		// The library's initialize applies the GoogleClientRequestInitializer set on the builder,
		// if any, to the new request. Overriding here leaves one place to add per-request setup
		// for every method.
		super.initialize(httpClientRequest);
	}

	/**
	 * Create a request for the method "listMessageData".
	 * <p>
	 * After setting any optional parameters, call the
	 * {@link ListMessageData#execute()} method to invoke the remote operation.
	 * </p>
	 *
	 * @return the request
	 */
	public ListMessageData listMessageData() throws IOException {
		// The order matters. The request is constructed first, then initialized, then returned.
		// Because the initializer runs before the caller's setters, any value the caller sets
		// afterwards overrides one the initializer supplied.
		ListMessageData result = new ListMessageData();
		initialize(result);
		return result;
	}

	/**
	 * GET request with no body. It is answered with a CollectionResponseMessageData.
	 */
	public class ListMessageData extends MessageEndpointRequest<CollectionResponseMessageData> {

		private static final String REST_PATH = "messagedata";

		/**
		 * Create a request for the method "listMessageData".
		 */
		protected ListMessageData() {
			super(MessageEndpoint.this, "GET", REST_PATH, null,
					CollectionResponseMessageData.class);
		}

		@Override
		public HttpResponse executeUsingHead() throws IOException {
			// Widens the inherited HEAD support to public for this GET request, so a caller can
			// fetch headers without the response body.
			return super.executeUsingHead();
		}

		@Override
		public HttpRequest buildHttpRequestUsingHead() throws IOException {
			return super.buildHttpRequestUsingHead();
		}

		@Override
		public ListMessageData setAlt(String alt) {
			// Each setter override narrows the return type to ListMessageData, so chained calls
			// can still reach setCursor and setLimit.
			return (ListMessageData) super.setAlt(alt);
		}

		@Override
		public ListMessageData setFields(String fields) {
			return (ListMessageData) super.setFields(fields);
		}

		@Override
		public ListMessageData setKey(String key) {
			return (ListMessageData) super.setKey(key);
		}

		@Override
		public ListMessageData setOauthToken(String oauthToken) {
			return (ListMessageData) super.setOauthToken(oauthToken);
		}

		@Override
		public ListMessageData setPrettyPrint(Boolean prettyPrint) {
			return (ListMessageData) super.setPrettyPrint(prettyPrint);
		}

		@Override
		public ListMessageData setQuotaUser(String quotaUser) {
			return (ListMessageData) super.setQuotaUser(quotaUser);
		}

		@Override
		public ListMessageData setUserIp(String userIp) {
			return (ListMessageData) super.setUserIp(userIp);
		}

		@Key
		private String cursor;

		public String getCursor() {
			return cursor;
		}

		public ListMessageData setCursor(String cursor) {
			this.cursor = cursor;
			return this;
		}

		@Key
		private java.lang.Integer limit;

		public java.lang.Integer getLimit() {
			return limit;
		}

		public ListMessageData setLimit(java.lang.Integer limit) {
			this.limit = limit;
			return this;
		}

		@Override
		public ListMessageData set(String parameterName, Object value) {
			// Generic parameter setter. It narrows the return type like the named setters; the
			// name is used as given.
			return (ListMessageData) super.set(parameterName, value);
		}
	}

	/**
	 * Create a request for the method "sendMessage".
	 * <p>
	 * After setting any optional parameters, call the
	 * {@link SendMessage#execute()} method to invoke the remote operation.
	 * </p>
	 *
	 * @param message message text
	 * @param destinationDevice target device
	 * @return the request
	 */
	public SendMessage sendMessage(java.lang.String message, java.lang.String destinationDevice) throws IOException {
		// Required arguments are checked in the constructor, so a null message or device fails
		// here with NullPointerException before any network call.
		SendMessage result = new SendMessage(message, destinationDevice);
		initialize(result);
		return result;
	}

	public class SendMessage extends MessageEndpointRequest<StringCollection> {

		private static final String REST_PATH = "sendMessage/{message}/{destinationDevice}";

		/**
		 * Create a request for the method "sendMessage".
		 *
		 * @param message message text
		 * @param destinationDevice target device
		 */
		protected SendMessage(java.lang.String message, java.lang.String destinationDevice) {
			// POST with a null body. All data travels in the URL, and the reply is parsed as a
			// StringCollection.
			super(MessageEndpoint.this, "POST", REST_PATH, null, StringCollection.class);
			// Required parameters are checked only in the constructor. The setters below store
			// whatever they are given.
			this.message = com.google.api.client.util.Preconditions.checkNotNull(message,
					"Required parameter message must be specified.");
			this.destinationDevice = com.google.api.client.util.Preconditions.checkNotNull(destinationDevice,
					"Required parameter destinationDevice must be specified.");
		}

		@Override
		public SendMessage setAlt(String alt) {
			return (SendMessage) super.setAlt(alt);
		}

		@Override
		public SendMessage setFields(String fields) {
			return (SendMessage) super.setFields(fields);
		}

		@Override
		public SendMessage setKey(String key) {
			return (SendMessage) super.setKey(key);
		}

		@Override
		public SendMessage setOauthToken(String oauthToken) {
			return (SendMessage) super.setOauthToken(oauthToken);
		}

		@Override
		public SendMessage setPrettyPrint(Boolean prettyPrint) {
			return (SendMessage) super.setPrettyPrint(prettyPrint);
		}

		@Override
		public SendMessage setQuotaUser(String quotaUser) {
			return (SendMessage) super.setQuotaUser(quotaUser);
		}

		@Override
		public SendMessage setUserIp(String userIp) {
			return (SendMessage) super.setUserIp(userIp);
		}

		@Key
		private java.lang.String message;

		public java.lang.String getMessage() {
			return message;
		}

		public SendMessage setMessage(java.lang.String message) {
			this.message = message;
			return this;
		}

		@Key
		private java.lang.String destinationDevice;

		public java.lang.String getDestinationDevice() {
			return destinationDevice;
		}

		public SendMessage setDestinationDevice(java.lang.String destinationDevice) {
			this.destinationDevice = destinationDevice;
			return this;
		}

		@Override
		public SendMessage set(String parameterName, Object value) {
			return (SendMessage) super.set(parameterName, value);
		}
	}

	/**
	 * Create a request for the method "sendMessageDebug".
	 * <p>
	 * After setting any optional parameters, call the
	 * {@link SendMessageDebug#execute()} method to invoke the remote
	 * operation.
	 * </p>
	 *
	 * @param message message text
	 * @return the request
	 */
	public SendMessageDebug sendMessageDebug(java.lang.String message) throws IOException {
		SendMessageDebug result = new SendMessageDebug(message);
		initialize(result);
		return result;
	}

	public class SendMessageDebug extends MessageEndpointRequest<StringCollection> {

		/**
		 * With no placeholders, message and any non-null registrationID are sent as query
		 * parameters of the POST.
		 */
		private static final String REST_PATH = "sendMessageDebug";

		/**
		 * Create a request for the method "sendMessageDebug".
		 *
		 * @param message message text
		 */
		protected SendMessageDebug(java.lang.String message) {
			super(MessageEndpoint.this, "POST", REST_PATH, null, StringCollection.class);
			// Only message is required. registrationID stays null unless set, and a null value is
			// left out of the URL.
			this.message = com.google.api.client.util.Preconditions.checkNotNull(message,
					"Required parameter message must be specified.");
		}

		@Override
		public SendMessageDebug setAlt(String alt) {
			return (SendMessageDebug) super.setAlt(alt);
		}

		@Override
		public SendMessageDebug setFields(String fields) {
			return (SendMessageDebug) super.setFields(fields);
		}

		@Override
		public SendMessageDebug setKey(String key) {
			return (SendMessageDebug) super.setKey(key);
		}

		@Override
		public SendMessageDebug setOauthToken(String oauthToken) {
			return (SendMessageDebug) super.setOauthToken(oauthToken);
		}

		@Override
		public SendMessageDebug setPrettyPrint(Boolean prettyPrint) {
			return (SendMessageDebug) super.setPrettyPrint(prettyPrint);
		}

		@Override
		public SendMessageDebug setQuotaUser(String quotaUser) {
			return (SendMessageDebug) super.setQuotaUser(quotaUser);
		}

		@Override
		public SendMessageDebug setUserIp(String userIp) {
			return (SendMessageDebug) super.setUserIp(userIp);
		}

		@Key
		private java.lang.String message;

		public java.lang.String getMessage() {
			return message;
		}

		public SendMessageDebug setMessage(java.lang.String message) {
			this.message = message;
			return this;
		}

		@Key
		private java.lang.String registrationID;

		public java.lang.String getRegistrationID() {
			return registrationID;
		}

		public SendMessageDebug setRegistrationID(java.lang.String registrationID) {
			this.registrationID = registrationID;
			return this;
		}

		@Override
		public SendMessageDebug set(String parameterName, Object value) {
			return (SendMessageDebug) super.set(parameterName, value);
		}
	}

	/**
	 * Builder for {@link MessageEndpoint}.
	 */
	@com.google.api.client.util.Beta public static final class Builder extends AbstractGoogleJsonClient.Builder {

		/**
		 * Returns an instance of a new builder.
		 *
		 * @param transport HTTP transport
		 * @param jsonFactory JSON factory
		 * @param httpRequestInitializer HTTP request initializer or {@code null} for none
		 */
		public Builder(HttpTransport transport, JsonFactory jsonFactory,
				HttpRequestInitializer httpRequestInitializer) {
			// The final false turns off the legacy data wrapper. Request and response JSON are
			// therefore read and written as plain objects, not inside a "data" envelope.
			super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH,
					httpRequestInitializer, false);
		}

		/** Builds a new instance of {@link MessageEndpoint}. */
		@Override
		public MessageEndpoint build() {
			// Each call builds a new client from the builder's current settings, so later changes
			// to the builder do not affect clients already built.
			return new MessageEndpoint(this);
		}

		@Override
		public MessageEndpoint.Builder setRootUrl(String rootUrl) {
			// Changing the root URL or service path changes the base URL that every request path
			// is resolved against.
			return (MessageEndpoint.Builder) super.setRootUrl(rootUrl);
		}

		@Override
		public MessageEndpoint.Builder setServicePath(String servicePath) {
			return (MessageEndpoint.Builder) super.setServicePath(servicePath);
		}

		@Override
		public MessageEndpoint.Builder setHttpRequestInitializer(
				HttpRequestInitializer httpRequestInitializer) {
			return (MessageEndpoint.Builder) super.setHttpRequestInitializer(httpRequestInitializer);
		}

		@Override
		public MessageEndpoint.Builder setApplicationName(String applicationName) {
			return (MessageEndpoint.Builder) super.setApplicationName(applicationName);
		}

		@Override
		public MessageEndpoint.Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
			return (MessageEndpoint.Builder) super.setSuppressPatternChecks(suppressPatternChecks);
		}

		@Override
		public MessageEndpoint.Builder setSuppressRequiredParameterChecks(
				boolean suppressRequiredParameterChecks) {
			return (MessageEndpoint.Builder) super.setSuppressRequiredParameterChecks(
					suppressRequiredParameterChecks);
		}

		@Override
		public MessageEndpoint.Builder setSuppressAllChecks(boolean suppressAllChecks) {
			return (MessageEndpoint.Builder) super.setSuppressAllChecks(suppressAllChecks);
		}

		/**
		 * Set the {@link MessageEndpointRequestInitializer}.
		 */
		public MessageEndpoint.Builder setMessageEndpointRequestInitializer(
				MessageEndpointRequestInitializer messageendpointRequestInitializer) {
			// Same effect as setGoogleClientRequestInitializer, with the parameter typed for this
			// service. Setting either one replaces the other, because both store a single
			// initializer.
			return (MessageEndpoint.Builder) super.setGoogleClientRequestInitializer(messageendpointRequestInitializer);
		}

		@Override
		public MessageEndpoint.Builder setGoogleClientRequestInitializer(
				GoogleClientRequestInitializer googleClientRequestInitializer) {
			return (MessageEndpoint.Builder) super
					.setGoogleClientRequestInitializer(googleClientRequestInitializer);
		}
	}
}
