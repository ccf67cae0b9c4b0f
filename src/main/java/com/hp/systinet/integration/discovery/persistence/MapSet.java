/*
 * Groups items into a HashSet per key, creating the set on first add so duplicates collapse; get
 * returns the stored set or null.
 */
package com.hp.systinet.integration.discovery.persistence;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapSet<K, S> {
   private Map<K, Set<S>> mapSet = new HashMap<K, Set<S>>();

   public void add(K key, S item) {
      Set<S> items = mapSet.get(key);
      if (items == null) {
         items = new HashSet<S>();
         mapSet.put(key, items);

      }
      items.add(item);
   }

   public Set<S> get(K key) {
      return mapSet.get(key);
   }

}
