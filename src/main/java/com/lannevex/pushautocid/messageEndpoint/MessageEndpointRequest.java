package com.lannevex.pushautocid.messageEndpoint;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;

/**
 * Abstract MessageEndpoint request implementing the {@link com.google.api.client.googleapis.services.AbstractGoogleClientRequest}.
 *
 * @param <T> type of response object
 */

@SuppressWarnings("javadoc")
public abstract class MessageEndpointRequest<T> extends
		AbstractGoogleJsonClientRequest<T> {

	/**
	 * @param client Google client
	 * @param method HTTP Method
	 * @param uriTemplate URI template for the path relative to the base URL
	 * @param content A POJO that can be serialized into JSON or {@code null} for none
	 * @param responseClass response class to parse into
	 */
	public MessageEndpointRequest(MessageEndpoint client, String method,
			String uriTemplate, Object content, Class<T> responseClass) {
		super(client, method, uriTemplate, content, responseClass);
	}

	/** Data format for the response. */
	@Key
	private String alt;

	/** Data format for the response. */
	public MessageEndpointRequest<T> setAlt(String alt) {
		this.alt = alt;
		return this;
	}

	/** Selector specifying which fields to include in a partial response. */
	@Key
	private String fields;

	/** Selector specifying which fields to include in a partial response. */
	public MessageEndpointRequest<T> setFields(String fields) {
		this.fields = fields;
		return this;
	}

	/** API key. */
	@Key
	private String key;

	/** API key. */
	public MessageEndpointRequest<T> setKey(String key) {
		this.key = key;
		return this;
	}

	/** OAuth 2.0 token for the current user. */
	@Key("oauth_token")
	private String oauthToken;

	/** OAuth 2.0 token for the current user. */
	public MessageEndpointRequest<T> setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
		return this;
	}

	/** Returns response with indentations and line breaks. */
	@Key
	private Boolean prettyPrint;

	/** Returns response with indentations and line breaks. */
	public MessageEndpointRequest<T> setPrettyPrint(Boolean prettyPrint) {
		this.prettyPrint = prettyPrint;
		return this;
	}

	/** Available to use for quota purposes for server-side applications. */
	@Key
	private String quotaUser;

	/** Available to use for quota purposes for server-side applications. */
	public MessageEndpointRequest<T> setQuotaUser(String quotaUser) {
		this.quotaUser = quotaUser;
		return this;
	}

	/** IP address of the site where the request originates. */
	@Key
	private String userIp;

	/** IP address of the site where the request originates. */
	public MessageEndpointRequest<T> setUserIp(String userIp) {
		this.userIp = userIp;
		return this;
	}

	@Override
	public MessageEndpointRequest<T> set( String parameterName, Object value ) {
		return (MessageEndpointRequest<T>) super.set( parameterName, value );
	}
}
