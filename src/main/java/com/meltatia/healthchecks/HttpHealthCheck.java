package com.meltatia.healthchecks;

import com.codahale.metrics.health.HealthCheck;
import com.meltatia.cfg.ApplicationProperties;

import java.net.URI;

import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/** Healthy when a GET of the URI answers 2xx; HttpClient sends the URI's user info when asked. */
public class HttpHealthCheck extends HealthCheck {
	private final ApplicationProperties props;
	private final URI uri;

	public HttpHealthCheck(final ApplicationProperties props, final URI uri) {
		this.props = props;
		this.uri = uri;
	}

	@Override
	protected Result check() throws Exception {
		final int timeout = props.getHttpTimeout();
		try ( CloseableHttpClient client = HttpClients.custom()
				.setDefaultRequestConfig( RequestConfig.custom().setConnectTimeout( timeout ).setSocketTimeout( timeout ).build() ).build() ) {
			final StatusLine status = client.execute( new HttpGet( uri ) ).getStatusLine();
			return status.getStatusCode() / 100 == 2 ? Result.healthy() : Result.unhealthy( status.toString() );
		}
	}
}
