/*
 * Combines several key parts into one value for hashing, where two keys are equal when their parts
 * are equal position by position and null equals only null.
 */
package vector.davinci.eclipse.rcp.ecuexmerge.internal;

public class CompositeHashKey {

  private final Object[] primitiveKeys;

  public CompositeHashKey(Object[] primitiveKeys) {
    // Cloning keeps later writes to the caller's array from changing this key's hash.
    this.primitiveKeys = primitiveKeys.clone();
  }

  @Override
  public boolean equals(Object arg0) {
    if (!(arg0 instanceof CompositeHashKey)) {
      return false;
    }
    CompositeHashKey other = (CompositeHashKey) arg0;
    if (primitiveKeys == null) {
      if (other.primitiveKeys == null) {
        return true;
      }
      return false;
    }

    if (primitiveKeys.length != other.primitiveKeys.length) {
      return false;
    }
    int otherIndex = 0;
    for (Object key : primitiveKeys) {
      Object otherKey = other.primitiveKeys[otherIndex++];
      if (key != null) {
        if (!key.equals(otherKey)) {
          return false;
        }
      } else {
        if (otherKey != null) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    if (primitiveKeys == null) {
      return 0;
    }

    int result = 0;
    for (Object key : primitiveKeys) {
      if (key != null) {
        // XOR ignores order and cancels pairs, so {a, b} and {b, a} share a hash, {a, a} hashes to
        // 0, and null parts add nothing.
        result ^= key.hashCode();
      }
    }
    return result;
  }
}
