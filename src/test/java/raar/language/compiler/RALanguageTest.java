/*
 * Compiles small RA-language processes, runs each once, and checks one output register, covering
 * real tolerance, string equality, list literals of record type, arithmetic grouping and
 * precedence, list comparison inside loops, and per-compile declarations. RAReal.TOLERANCE is
 * static and shared by every test, so it is reset after each one.
 */
package raar.language.compiler;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import raar.agent.process.RAProcess;
import raar.register.RAReal;

/** Faults of the RA language that gave wrong results when a compiled process ran. */
public class RALanguageTest {

  @After
  public void noTolerance() {
    // One test raises the static tolerance, and resetting it here keeps every later test comparing
    // reals exactly.
    RAReal.TOLERANCE = 0;
  }

  /**
   * Compiles the source, runs the process once, and then reads the named output through
   * RACompilerTest.out, so the run has to come before the read.
   */
  static double runAndGet(String source, String output) throws Exception {
    RAProcess p = RACompiler.compile(source);
    p.run();
    return RACompilerTest.out(p, output);
  }

  @Test
  public void realsWithinToleranceAreEqual() throws Exception {
    RAReal.TOLERANCE = 0.001;
    // 0.999 differs from 1 by 0.001, which is within the tolerance set above, so the IF branch
    // runs and r becomes 1.
    assertEquals(1.0, runAndGet("PROCESS Tol INPUT OUTPUT r:REAL; REGISTER a:REAL:=0.999; "
        + "BEHAVIOR IF a = 1 THEN r := 1; FI; END", "r"), 0);
  }

  @Test
  public void stringVariablesCompareByText() throws Exception {
    // The %s gives b its initial value, and r stays 2 unless both strings hold the same text.
    String src = "PROCESS Str INPUT OUTPUT r:REAL; REGISTER a:STRING:=left; b:STRING:=%s; "
        + "BEHAVIOR r := 2; IF a = b THEN r := 1; FI; END";
    assertEquals(1.0, runAndGet(String.format(src, "left"), "r"), 0);
    assertEquals(2.0, runAndGet(String.format(src, "right"), "r"), 0);
  }

  @Test
  public void listOfTypeLiteralCompiles() throws Exception {
    // Sums the x fields of the two records, 1 + 3 = 4.
    assertEquals(4.0, runAndGet("PROCESS Lst INPUT OUTPUT n:REAL; "
        + "REGISTER l:LIST(TYPE(x:REAL,y:REAL)); s:REAL:=0; "
        + "BEHAVIOR l := ((1,2),(3,4)); FOR e IN l DO s := s + e.x; ROF; n := s; END", "n"), 0);
  }

  @Test
  public void arithmeticGroupsToTheLeftAndMultipliesFirst() throws Exception {
    String src = "PROCESS Ar INPUT OUTPUT r:REAL; REGISTER BEHAVIOR r := %s; END";
    // Grouping to the left gives (10 - 4) - 3 = 3, while grouping to the right would give 9.
    assertEquals(3.0, runAndGet(String.format(src, "10 - 4 - 3"), "r"), 0);
    // (8 / 4) / 2 = 1, while 8 / (4 / 2) would give 4.
    assertEquals(1.0, runAndGet(String.format(src, "8 / 4 / 2"), "r"), 0);
    // The minus applies to 2 alone, so the result is 3 rather than -7.
    assertEquals(3.0, runAndGet(String.format(src, "-2 + 5"), "r"), 0);
    // The multiplication comes first, 6 + 1 = 7, while adding first would give 8.
    assertEquals(7.0, runAndGet(String.format(src, "2 * 3 + 1"), "r"), 0);
    assertEquals(4.0, runAndGet(String.format(src, "(1 + 1) * 3 - 2"), "r"), 0);
  }

  /**
   * The timeout stops the test if the loop never ends.
   */
  @Test(timeout = 10000)
  public void listsCompareByEveryElementWithoutMovingALoop() throws Exception {
    // a and b differ in length, so r stays 0, and the loop over a's two elements must reach k = 2
    // even though it compares a with c each time.
    String src = "PROCESS Lc INPUT OUTPUT r:REAL; n:REAL; REGISTER a:LIST(REAL); b:LIST(REAL); c:LIST(REAL); k:REAL:=0; "
        + "BEHAVIOR a := (1,2); b := (1,2,3); c := (1,2); r := 0; IF a = b THEN r := 1; FI; "
        + "FOR e IN a DO IF a = c THEN k := k + 1; FI; ROF; n := k; END";
    RAProcess p = RACompiler.compile(src);
    p.run();
    assertEquals(0.0, RACompilerTest.out(p, "r"), 0);
    assertEquals(2.0, RACompilerTest.out(p, "n"), 0);
  }

  @Test
  public void declarationsOfAnEarlierCompileAreForgotten() throws Exception {
    // x is an input here but a register with value 5 in the next process, so y = 5 shows that this
    // earlier declaration is not carried over.
    RACompiler.compile("PROCESS In INPUT x:REAL; OUTPUT y:REAL; REGISTER BEHAVIOR y := x; END");
    assertEquals(5.0, runAndGet("PROCESS Reg INPUT OUTPUT y:REAL; REGISTER x:REAL:=5; "
        + "BEHAVIOR y := x; END", "y"), 0);
  }
}
