/*
 * Wraps a Key so equality, hashing and the board account all come from that Key.
 */
package app.tree;

public class BoardKey {
   private Key _key;

   public BoardKey(Key key) {
      _key = key;
   }
   // =========================== OVERRIDES
   @Override
   public boolean equals(Object o) {
      // Unequal hash codes reject early, and only the same class compares the wrapped keys.
      return this == o ? true
         : o == null || hashCode() != o.hashCode() ? false
            : getClass() != o.getClass() ? false: _key.equals(((BoardKey) o)._key);
   }
   @Override
   public int hashCode() {
      return _key.hashCode();
   }

   public Account getBoard() {
	  return _key.getAddress();
   }
}
