/* Stand-in for the host platform: a node of a directed graph. */
package com.hp.systinet.repository.traversal.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a directed graph, holding content and its outgoing edges.
 */
public class DirectedGraphNode<T> {

	private final T nodeContent;
	private final List<DirectedGraphNode<T>> successors = new ArrayList<DirectedGraphNode<T>>();

	public DirectedGraphNode(T nodeContent) {
		this.nodeContent = nodeContent;
	}

	public T getNodeContent() {
		return nodeContent;
	}

	/** Nodes this node has an edge to. */
	public List<DirectedGraphNode<T>> getSuccessors() {
		return successors;
	}
}
