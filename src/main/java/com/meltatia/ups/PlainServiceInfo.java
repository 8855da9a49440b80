package com.meltatia.ups;

import org.springframework.cloud.service.UriBasedServiceInfo;

/** A user-provided service given by a plain URI. */
public class PlainServiceInfo extends UriBasedServiceInfo {

	public PlainServiceInfo(final String id, final String uri) { super( id, uri ); }
}
