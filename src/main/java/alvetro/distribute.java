/*
 * Lets Java use a class whose behaviour lives in Clojure functions: loading the class loads the
 * namespace, and each override looks up its var on every call, so rebinding takes effect at once.
 * Unbound vars fall back to Object, except main, which throws.
 */
package alvetro;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

/**
 * Clojure class shim.
 * <p>Each method forwards to the matching function in the alvetro.distribute namespace when it is bound.</p>
 */
public class distribute {
  /**
   * Interning creates these vars before the namespace defines them, so the lookups below always
   * find a var, bound or not.
   */
  private static final Var mainVar = Var.internPrivate("alvetro.distribute", "-main");
  private static final Var equalsVar = Var.internPrivate("alvetro.distribute", "-equals");
  private static final Var toStringVar = Var.internPrivate("alvetro.distribute", "-toString");
  private static final Var hashCodeVar = Var.internPrivate("alvetro.distribute", "-hashCode");
  private static final Var cloneVar = Var.internPrivate("alvetro.distribute", "-clone");
  static {try {Util.loadWithClass("/alvetro/distribute", distribute.class);} catch (Exception e) {throw rethrow(e);}}

  @Override
  public boolean equals(Object other) {
    Object f = equalsVar.isBound() ? equalsVar.get() : null;
    return (f != null) ? (boolean) ((IFn) f).invoke(this, other) : super.equals(other);
  }

  @Override
  public String toString() {
    Object f = toStringVar.isBound() ? toStringVar.get() : null;
    return (f != null) ? (String) ((IFn) f).invoke(this) : super.toString();
  }

  @Override
  public int hashCode() {
    Object f = hashCodeVar.isBound() ? hashCodeVar.get() : null;
    // Any Number result is accepted; a long beyond int range is truncated by intValue.
    return (f != null) ? ((Number) ((IFn) f).invoke(this)).intValue() : super.hashCode();
  }

  @Override
  public Object clone() {
    try {
      Object f = cloneVar.isBound() ? cloneVar.get() : null;
      return (f != null) ? ((IFn) f).invoke(this) : super.clone();
    } catch (Throwable undeclared) {
      // Checked exceptions from the function or super.clone leave unchecked.
      throw rethrow(undeclared);
    }
  }
  public static void main(String[] args) {
    Object f = mainVar.isBound() ? mainVar.get() : null;
    // RT.seq turns an empty args array into null, so -main then runs with no arguments.
    if (f != null)
      ((IFn) f).applyTo(RT.seq(args));
    else
      throw new UnsupportedOperationException("alvetro.distribute/-main not defined");
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Erasure makes this cast unchecked, so the throwable propagates unchanged.
    throw (T) thrown;
  }

}
