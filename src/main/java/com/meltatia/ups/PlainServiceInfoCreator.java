package com.meltatia.ups;

import org.springframework.cloud.localconfig.LocalConfigServiceInfoCreator;

public class PlainServiceInfoCreator extends LocalConfigServiceInfoCreator<PlainServiceInfo> {

	public PlainServiceInfoCreator() { super( "http", "https" ); }

	@Override
	public PlainServiceInfo createServiceInfo(final String id, final String uri) { return new PlainServiceInfo( id, uri ); }
}
