package com.meltatia.boot;

import org.springframework.cloud.Cloud;
import org.springframework.cloud.CloudFactory;

public class Bootstrap {
	private final Cloud cloud = new CloudFactory().getCloud();

	public Cloud cloud() { return cloud; }
}
