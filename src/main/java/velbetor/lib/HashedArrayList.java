package velbetor.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * List whose elements can also be found by string key; map holds each key's current position in
 * the list.
 */
public class HashedArrayList<E> extends ArrayList<E> {
  public HashMap<String, Integer> map = new HashMap<String, Integer>() ;
  
  public void clear() {
    map.clear();
    super.clear();
  }

  /**
   * A new key is appended at the end; an existing key has its element replaced in place, keeping
   * its position.
   */
  public boolean set(String id, E value) {
    if( !map.containsKey(id)) {
      map.put(id, this.size());
      return super.add(value);
    } else {
      return this.set(map.get(id), value) != value;
    }
  }

  public boolean add(String id, E value) {
    return this.set(id, value);
  }

  public boolean add(E value) {
    // Uses the current size as the key, so for a list of 3 the new element is stored under "3".
    // After a removal that key can still be in use, and the next free number is taken instead.
    int key = this.size();
    while (map.containsKey("" + key)) key++;
    return this.add("" + key, value);
  }

  /**
   * Drops the key pointing at idx, then moves every later key down by one so map stays in step
   * with the list.
   */
  public E remove(int idx) {
    if( idx < 0 ) return null;
    
    for(String key: map.keySet()) {
      if(map.get(key) == idx) {
        map.remove(key);
        break;
      }
    }
    
    // shift the indices of the entries after the removed one
    for(String key : map.keySet()) {
      // For a removal at index 1, a key at 3 becomes 2 while keys at 0 and 1 are left as they are.
      int i = map.get(key);
      if(i > idx)
      map.put(key, i-1);
    }

    return super.remove(idx);
  }

  public E get(String id) {
    if(map.containsKey(id))
    return super.get(map.get(id));
    return null;
  }

  public boolean remove(String item) {
    if(map.containsKey(item)) {
      MyLogger.log("map get(" + item + "): " + map.get(item));
      // intValue picks remove(int) rather than remove(Object), so the element is removed by
      // position.
      this.remove(map.get(item).intValue());
      return true;
    } else {
      return false;
    }
  }
  
  public Set<String> keySet() {
    return map.keySet();
  }
  
  public ArrayList<String> keyList() {
    ArrayList <String> keys = new ArrayList<String>();
    keys.addAll(map.keySet());
    return keys;
  }
  
  public boolean containsKey(String id) {
    return map.containsKey(id);
  }
}
