package com.meltatia.ups;

import com.meltatia.boot.Bootstrap;

import org.springframework.cloud.Cloud;
import org.springframework.cloud.service.ServiceInfo;

public final class UPSs {

	public static ServiceInfo findRequiredServiceInfoByName(final Cloud cloud, final String name) { return cloud.getServiceInfo( name ); }

	public static <T extends ServiceInfo> T findRequiredServiceInfoByType(final Bootstrap bootstrap, final Class<T> type) {
		return bootstrap.cloud().getSingletonServiceInfoByType( type );
	}
}
