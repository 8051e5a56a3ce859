/*
 * Key holding a label, two ints and a class, whose equality and hash depend only on the class's
 * simple name. Two keys with different labels or numbers but the same class are equal, and so are
 * keys whose classes share a simple name across packages.
 */
package shopping;

public final class TypeKey {
   public String label;
   public int major;
   public int minor;
   public Class<?> type;

   public TypeKey(String label, int major, int minor, Class<?> type) {
      this.label = label;
      this.major = major;
      this.minor = minor;
      this.type = type;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other == null) {
         return false;
      } else {
         if (TypeKey.class != other.getClass()) {
            return false;
         }

         TypeKey key = (TypeKey)other;
         Class type = this.type;
         // Two keys with no class are equal whatever else they hold.
         if (type == null) {
            if (key.type != null) {
               return false;
            }
         } else {
            String simpleName = type.getSimpleName();
            Class otherType = key.type;
            if (otherType == null || !simpleName.equals(otherType.getSimpleName())) {
               return false;
            }
         }

         return true;
      }
   }

   @Override
   public final int hashCode() {
      Class type = this.type;
      int hash = 0;
      if (type != null) {
         hash = this.type.getSimpleName().hashCode();
      }

      // The hash is the simple name's hash plus 31, or just 31 with no class, so keys that are
      // equal under equals also hash alike.
      return hash + 31;
   }
}
