package com.meltatia.di;

import com.meltatia.boot.Bootstrap;

import org.springframework.beans.factory.config.AbstractFactoryBean;

public abstract class AbstractBootstrapPlugin<T> extends AbstractFactoryBean<T> {
	private final Class<T> type;
	protected Bootstrap bootstrap;

	protected AbstractBootstrapPlugin(final Class<T> type) { this.type = type; }

	public void setBootstrap(final Bootstrap bootstrap) { this.bootstrap = bootstrap; }

	@Override
	public Class<?> getObjectType() { return type; }

	@Override
	protected T createInstance() { return createOnce(); }

	@Override
	protected void destroyInstance(final T instance) throws Exception { destroyOnce( instance ); }

	protected abstract T createOnce();

	protected abstract void destroyOnce(T instance) throws Exception;
}
