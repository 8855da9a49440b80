/*
 * Turns an Elasticsearch PlainServiceInfo into the URL that the HttpHealthCheck superclass probes,
 * built from scheme, host, port and, when present, user info.
 */
package com.meltatia.healthchecks;

import com.meltatia.cfg.ApplicationProperties;
import com.meltatia.ups.PlainServiceInfo;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;

public class ElasticSearchHealthCheck extends HttpHealthCheck {

	public ElasticSearchHealthCheck(final ApplicationProperties props, final PlainServiceInfo si) throws URISyntaxException {
		// The URL is computed in a static helper because an argument to super cannot call instance
		// methods.
		super( props, toHealthCheckUrl( si ) );
	}

	private static URI toHealthCheckUrl(final PlainServiceInfo essi) throws URISyntaxException {
		URIBuilder elURI = new URIBuilder()
				.setScheme( essi.getScheme() )
				.setHost( essi.getHost() )
				.setPort( essi.getPort() );

		// User info is copied from the service URI only when name and password are both non-empty;
		// otherwise the URL has no credentials.
		if ( StringUtils.isNotEmpty( essi.getUserName() ) && StringUtils.isNotEmpty( essi.getPassword() ) )
			elURI.setUserInfo( new URI( essi.getUri() ).getUserInfo() );

		return elURI.build();
	}
}
