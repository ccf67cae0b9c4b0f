/* Stand-in for the host platform: a node of a directed graph. */
package com.hp.systinet.repository.traversal.graph;

/**
 * A node of a directed graph, holding content.
 */
public class DirectedGraphNode<T> {

	private final T nodeContent;

	public DirectedGraphNode(T nodeContent) {
		this.nodeContent = nodeContent;
	}

	public T getNodeContent() {
		return nodeContent;
	}
}
