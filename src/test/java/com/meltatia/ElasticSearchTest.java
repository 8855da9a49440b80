package com.meltatia;

import static org.junit.jupiter.api.Assertions.*;

import com.codahale.metrics.health.HealthCheck;
import com.meltatia.boot.Bootstrap;
import com.meltatia.cfg.ApplicationProperties;
import com.meltatia.elasticsearch.ElasticSearchFactoryBean;
import com.meltatia.plugins.ElasticSearchPlugin;
import com.meltatia.ups.PlainServiceInfo;

import org.elasticsearch.ElasticsearchStatusException;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.cloud.CloudException;
import org.springframework.context.support.GenericApplicationContext;

class ElasticSearchTest {

	private static GenericApplicationContext context(final String uri, final Class<?> bean) {
		System.setProperty( "spring.cloud.appId", "test" );
		if ( uri == null )
			System.clearProperty( "spring.cloud.elastic-search" );
		else
			System.setProperty( "spring.cloud.elastic-search", uri );
		final GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean( Bootstrap.class );
		context.registerBean( bean, bd -> ( (AbstractBeanDefinition) bd ).setAutowireMode( AbstractBeanDefinition.AUTOWIRE_BY_TYPE ) );
		context.refresh();
		return context;
	}

	@ParameterizedTest
	@ValueSource( classes = { ElasticSearchFactoryBean.class, ElasticSearchPlugin.class } )
	void clientReachesElasticSearchWithCredentialsAndClosesWithContext(final Class<?> bean) throws Exception {
		final RestHighLevelClient client;
		try ( GenericApplicationContext context = context( "http://meltatia:meltatia-secret@127.0.0.1:9200", bean ) ) {
			client = context.getBean( RestHighLevelClient.class );
			assertEquals( "7.17.29", client.info( RequestOptions.DEFAULT ).getVersion().getNumber() );
		}
		assertFalse( client.getLowLevelClient().isRunning() );

		try ( GenericApplicationContext context = context( "http://127.0.0.1:9200", bean ) ) {
			assertEquals( 401, assertThrows( ElasticsearchStatusException.class,
					() -> context.getBean( RestHighLevelClient.class ).info( RequestOptions.DEFAULT ) ).status().getStatus() );
		}
		assertTrue( assertThrows( BeanCreationException.class, () -> context( null, bean ) ).contains( CloudException.class ) );
	}

	@ParameterizedTest
	@ValueSource( strings = { "meltatia-secret", "wrong" } )
	void healthChecksAreHealthyOnlyWithRightPassword(final String password) throws Exception {
		final PlainServiceInfo si = new PlainServiceInfo( "elastic-search", "http://meltatia:" + password + "@127.0.0.1:9200" );
		final ApplicationProperties props = new ApplicationProperties();
		for ( HealthCheck check : new HealthCheck[] { new com.meltatia.healthchecks.ElasticSearchHealthCheck( props, si ),
				new com.meltatia.plugins.healthchecks.ElasticSearchHealthCheck( props, si ) } )
			assertEquals( password.equals( "meltatia-secret" ), check.execute().isHealthy() );
	}
}
