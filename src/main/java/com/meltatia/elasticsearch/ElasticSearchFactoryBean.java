/*
 * Builds the Elasticsearch RestHighLevelClient that Spring hands out, from a PlainServiceInfo
 * supplied either to the constructor or through setBootstrap's required service lookup.
 * createInstance turns the info's host, port and scheme into the client's single HttpHost, and
 * adds basic credentials when the user name and password are both non-empty. destroyInstance
 * closes the client when Spring disposes of it. With the no-arg constructor, setBootstrap must run
 * before createInstance, or reading serviceInfo fails.
 */
package com.meltatia.elasticsearch;

import com.meltatia.boot.Bootstrap;
import com.meltatia.ups.PlainServiceInfo;
import com.meltatia.ups.UPSs;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.nio.client.HttpAsyncClientBuilder;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;
import org.elasticsearch.client.RestHighLevelClient;
import org.springframework.beans.factory.config.AbstractFactoryBean;

public class ElasticSearchFactoryBean extends AbstractFactoryBean<RestHighLevelClient> {
	private PlainServiceInfo serviceInfo;

	public ElasticSearchFactoryBean() {
	}
	public ElasticSearchFactoryBean(PlainServiceInfo info) { serviceInfo = Objects.requireNonNull( info ); }

	/**
	 * The lookup runs only when no info was given to the constructor, so an explicitly passed info
	 * always wins over the bootstrap one.
	 */
	public void setBootstrap(final Bootstrap bootstrap) throws Exception { if ( serviceInfo == null ) serviceInfo = UPSs.findRequiredServiceInfoByType( bootstrap, PlainServiceInfo.class ); }

	@Override
	public Class<?> getObjectType() { return RestHighLevelClient.class; }

	@Override
	protected RestHighLevelClient createInstance() throws Exception {
		HttpHost httpHost = new HttpHost( serviceInfo.getHost(), serviceInfo.getPort(), serviceInfo.getScheme() );

		final RestClientBuilder builder = RestClient.builder( httpHost );

		// Both values must be non-empty; a user name with an empty password leaves the client
		// sending requests without credentials.
		if ( StringUtils.isNotEmpty( serviceInfo.getUserName() ) && StringUtils.isNotEmpty( serviceInfo.getPassword() ) )
			builder.setHttpClientConfigCallback( new RestClientBuilder.HttpClientConfigCallback() {

				@Override
				public HttpAsyncClientBuilder customizeHttpClient(final HttpAsyncClientBuilder httpClientBuilder) {
					final CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
					// AuthScope.ANY offers these credentials to whatever host and realm challenges
					// the client.
					credentialsProvider.setCredentials( AuthScope.ANY, new UsernamePasswordCredentials( serviceInfo.getUserName(), serviceInfo.getPassword() ) );
					return httpClientBuilder.setDefaultCredentialsProvider( credentialsProvider );
				}
			} );
		return new RestHighLevelClient( builder );
	}
	@Override
	protected void destroyInstance(final RestHighLevelClient instance) throws Exception {
		// A null instance is skipped; otherwise closing releases the client's HTTP connections.
		if ( instance != null )
			instance.close();
	}
}
