package com.meltatia.cfg;

public class ApplicationProperties {

	public int getHttpTimeout() { return Integer.getInteger( "http.timeout", 5000 ); }
}
