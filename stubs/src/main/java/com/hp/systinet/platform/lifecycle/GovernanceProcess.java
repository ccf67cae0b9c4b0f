/* Stand-in for the host platform: a governance process. */
package com.hp.systinet.platform.lifecycle;

/**
 * A governance process, identified by its id.
 */
public class GovernanceProcess {

	private Long id;
	private String name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
