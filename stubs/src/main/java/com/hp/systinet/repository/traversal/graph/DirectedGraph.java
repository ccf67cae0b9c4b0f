/* Stand-in for the host platform: a directed graph. */
package com.hp.systinet.repository.traversal.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A directed graph of nodes in the order they were added.
 */
public class DirectedGraph<T> {

	/** Chooses nodes. */
	public interface NodeFilter<T> {
		boolean accept(DirectedGraphNode<T> node);
	}

	private final List<DirectedGraphNode<T>> nodes = new ArrayList<DirectedGraphNode<T>>();

	public DirectedGraphNode<T> addNode(T content) {
		DirectedGraphNode<T> node = new DirectedGraphNode<T>(content);
		nodes.add(node);
		return node;
	}

	public void addEdge(DirectedGraphNode<T> from, DirectedGraphNode<T> to) {
		from.getSuccessors().add(to);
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
