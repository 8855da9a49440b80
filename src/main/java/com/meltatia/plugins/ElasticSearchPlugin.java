/*
 * Builds one Elasticsearch RestHighLevelClient from the bound service named "elastic-search" and
 * closes it on teardown. createOnce reads the host, port and scheme from that service's info. When
 * both user name and password are present it adds basic credentials through an HTTP client
 * callback; otherwise it returns a client without credentials.
 */
package com.meltatia.plugins;

import com.meltatia.di.AbstractBootstrapPlugin;
import com.meltatia.ups.PlainServiceInfo;
import com.meltatia.ups.UPSs;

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

public class ElasticSearchPlugin extends AbstractBootstrapPlugin<RestHighLevelClient> {

	public ElasticSearchPlugin() {
		super(RestHighLevelClient.class);
	}

	@Override
	protected RestHighLevelClient createOnce() {
		// The cast requires the lookup to yield a PlainServiceInfo; any other type throws
		// ClassCastException here.
		final PlainServiceInfo serviceInfo = (PlainServiceInfo) UPSs.findRequiredServiceInfoByName(
		                bootstrap.cloud(),
		                "elastic-search");

		HttpHost httpHost = new HttpHost(serviceInfo.getHost(), serviceInfo.getPort(), serviceInfo.getScheme());
		RestClientBuilder builder = RestClient.builder(httpHost);

		// authorization disabled
		if ( StringUtils.isEmpty(serviceInfo.getUserName()) || (StringUtils.isEmpty(serviceInfo.getPassword())))
			return new RestHighLevelClient(builder);

		// Reached only when both user name and password are non-empty; if either is empty, the
		// early return leaves the client without credentials.
		builder.setHttpClientConfigCallback(new RestClientBuilder.HttpClientConfigCallback() {
			@Override
			public HttpAsyncClientBuilder customizeHttpClient(HttpAsyncClientBuilder httpClientBuilder) {
				CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
				// AuthScope.ANY offers these credentials to any host, port and realm that
				// challenges the client.
				credentialsProvider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(serviceInfo.getUserName(), serviceInfo.getPassword()));
				return httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider);
			}
		});
		return new RestHighLevelClient(builder);
	}

	@Override
	protected void destroyOnce(RestHighLevelClient client) throws Exception {
		// Closing the client releases its underlying HTTP connections.
		client.close();
	}
}
