/* Stand-in for the host platform: the scope a configuration property is read in. */
package com.hp.systinet.configuration.scope;

/**
 * A configuration scope. The stand-in host has one.
 */
public class Scope {
}
