/*
 * Phases of a discovery run; each constant stores a key that puts "DiscoveryProcessStatus_" before
 * its short name, so CREATING_ARTIFACTS yields "DiscoveryProcessStatus_creating_data".
 */
package com.hp.systinet.integration.discovery;

public enum DiscoveryProcessStatus {
	OBTAINING_DATA("obtaining_data"),
	CREATING_ARTIFACTS ("creating_data"), 
	CREATING_RELATIONS ("creating_relations");
	
	private final String status;
	
	DiscoveryProcessStatus(String status){
		this.status = "DiscoveryProcessStatus_" + status;
	}
	
	public String status(){
		return this.status;
	}
}
