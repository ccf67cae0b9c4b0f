/* Stand-in for the host platform: a directed graph. */
package com.hp.systinet.repository.traversal.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes of a directed graph in the order they were added. The stand-in keeps no edges: no
 * caller reads them.
 */
public class DirectedGraph<T> {

	/** Chooses nodes. */
	public interface NodeFilter<T> {
		boolean accept(DirectedGraphNode<T> node);
	}

	private final List<DirectedGraphNode<T>> nodes = new ArrayList<DirectedGraphNode<T>>();

	public void addNode(T content) {
		nodes.add(new DirectedGraphNode<T>(content));
	}

	/** The nodes the filter accepts; all nodes for a null filter. */
	public List<DirectedGraphNode<T>> getNodes(NodeFilter<T> filter) {
		List<DirectedGraphNode<T>> result = new ArrayList<DirectedGraphNode<T>>();
		for (DirectedGraphNode<T> node : nodes) {
			if (filter == null || filter.accept(node)) {
				result.add(node);
			}
		}
		return result;
	}
}
