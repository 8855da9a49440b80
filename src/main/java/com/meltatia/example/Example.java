package com.meltatia.example;

import com.meltatia.boot.Bootstrap;
import com.meltatia.cfg.ApplicationProperties;
import com.meltatia.elasticsearch.ElasticSearchFactoryBean;
import com.meltatia.plugins.ElasticSearchPlugin;
import com.meltatia.ups.PlainServiceInfo;
import com.meltatia.ups.UPSs;

import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

public class Example {

	public static void main(final String[] args) throws Exception {
		try ( GenericApplicationContext context = new GenericApplicationContext() ) {
			context.registerBean( Bootstrap.class );
			for ( Class<?> bean : new Class<?>[] { ElasticSearchFactoryBean.class, ElasticSearchPlugin.class } )
				context.registerBean( bean, bd -> ( (AbstractBeanDefinition) bd ).setAutowireMode( AbstractBeanDefinition.AUTOWIRE_BY_TYPE ) );
			context.refresh();
			for ( RestHighLevelClient client : context.getBeansOfType( RestHighLevelClient.class ).values() )
				System.out.println( client.info( RequestOptions.DEFAULT ).getVersion().getNumber() );
			final PlainServiceInfo si = UPSs.findRequiredServiceInfoByType( context.getBean( Bootstrap.class ), PlainServiceInfo.class );
			System.out.println( new com.meltatia.healthchecks.ElasticSearchHealthCheck( new ApplicationProperties(), si ).execute() );
			System.out.println( new com.meltatia.plugins.healthchecks.ElasticSearchHealthCheck( new ApplicationProperties(), si ).execute() );
		}
	}
}
