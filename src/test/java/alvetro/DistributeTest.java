/*
 * Checks the distribute class by calling its main with Clojure's out and err rebound to string
 * writers, then comparing the printed text. It also binds and unbinds root functions on the
 * namespace's -toString and -hashCode vars, to show that instance methods call those functions
 * when bound and fall back to Object otherwise.
 */
package alvetro;

import static org.junit.Assert.assertEquals;

import clojure.java.api.Clojure;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;
import java.io.StringWriter;
import org.junit.Test;

public class DistributeTest {
  private static String[] run(String... args) {
    StringWriter out = new StringWriter(), err = new StringWriter();
    // The thread bindings are popped in finally, so a throwing main never leaves out and err
    // redirected. The method returns stdout, then stderr.
    Var.pushThreadBindings(RT.map(RT.OUT, out, RT.ERR, err));
    try {
      distribute.main(args);
    } finally {
      Var.popThreadBindings();
    }
    return new String[] {out.toString(), err.toString()};
  }

  @Test
  public void printsEachExpressionDistributed() {
    // For example, (* a (+ b c)) yields (+ (* a b) (* a c)). Nested products flatten to (* a b c),
    // and (* a) collapses to a.
    assertEquals("(+ (* a b) (* a c))\n(+ (* a c) (* a d) (* b c) (* b d))\n"
        + "(f (+ a (* 2 x) (* 2 y)))\n(* a b c)\na\n",
        run("(* a (+ b c))", "(* (+ a b) (+ c d))", "(f (+ a (* 2 (+ x y))))", "(* a (* b c))", "(* a)")[0]);
  }

  @Test
  public void withoutArgumentsPrintsUsageToErr() {
    String[] printed = run();
    assertEquals("", printed[0]);
    assertEquals("usage: alvetro.distribute EXPR...\n", printed[1]);
  }

  @Test
  public void forwardsToBoundFunctionsElseObject() {
    IFn constantly = Clojure.var("clojure.core", "constantly");
    Var toString = RT.var("alvetro.distribute", "-toString"), hashCode = RT.var("alvetro.distribute", "-hashCode");
    distribute d = new distribute();
    toString.bindRoot(constantly.invoke("bound"));
    // The bound value is a long whose low 32 bits are 7, and the test expects hashCode to keep
    // only those bits.
    hashCode.bindRoot(constantly.invoke(1L << 32 | 7));
    assertEquals("bound", d.toString());
    assertEquals(7, d.hashCode());
    // Unbinding makes the methods fall back to Object's identity-based toString and hashCode.
    toString.unbindRoot();
    hashCode.unbindRoot();
    assertEquals("alvetro.distribute@" + Integer.toHexString(System.identityHashCode(d)), d.toString());
    assertEquals(System.identityHashCode(d), d.hashCode());
  }

  @Test(expected = CloneNotSupportedException.class)
  public void cloneWithoutFunctionThrowsObjectsException() {
    // With no clone function bound, the test expects the CloneNotSupportedException that
    // Object.clone throws.
    new distribute().clone();
  }
}
