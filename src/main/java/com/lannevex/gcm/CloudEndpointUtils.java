package com.lannevex.gcm;

import com.google.api.client.googleapis.services.AbstractGoogleClient;

/**
 * Configura los clientes de Cloud Endpoints con la raiz del backend.
 */
public class CloudEndpointUtils {

	/**
	 * Apunta el builder a la raiz del backend: la del ajuste autocid.endpoint.url
	 * o, si no lo hay, {@link Consts#ENDPOINT_ROOT_URL}.
	 */
	public static <B extends AbstractGoogleClient.Builder> B updateBuilder(B builder) {
		builder.setRootUrl(System.getProperty("autocid.endpoint.url", Consts.ENDPOINT_ROOT_URL));
		return builder;
	}
}
