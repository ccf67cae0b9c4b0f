/* Stand-in for the host platform: what a permission allows. */
package com.hp.systinet.security.acl;

/**
 * An action on an artifact that an ACL entry may permit.
 */
public enum Action {
	READ, WRITE, WRITE_ACL
}
