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
    RAReal.TOLERANCE = 0;
  }

  static double runAndGet(String source, String output) throws Exception {
    RAProcess p = RACompiler.compile(source);
    p.run();
    return RACompilerTest.out(p, output);
  }

  @Test
  public void realsWithinToleranceAreEqual() throws Exception {
    RAReal.TOLERANCE = 0.001;
    assertEquals(1.0, runAndGet("PROCESS Tol INPUT OUTPUT r:REAL; REGISTER a:REAL:=0.999; "
        + "BEHAVIOR IF a = 1 THEN r := 1; FI; END", "r"), 0);
  }

  @Test
  public void stringVariablesCompareByText() throws Exception {
    String src = "PROCESS Str INPUT OUTPUT r:REAL; REGISTER a:STRING:=left; b:STRING:=%s; "
        + "BEHAVIOR r := 2; IF a = b THEN r := 1; FI; END";
    assertEquals(1.0, runAndGet(String.format(src, "left"), "r"), 0);
    assertEquals(2.0, runAndGet(String.format(src, "right"), "r"), 0);
  }

  @Test
  public void listOfTypeLiteralCompiles() throws Exception {
    assertEquals(4.0, runAndGet("PROCESS Lst INPUT OUTPUT n:REAL; "
        + "REGISTER l:LIST(TYPE(x:REAL,y:REAL)); s:REAL:=0; "
        + "BEHAVIOR l := ((1,2),(3,4)); FOR e IN l DO s := s + e.x; ROF; n := s; END", "n"), 0);
  }

  @Test
  public void declarationsOfAnEarlierCompileAreForgotten() throws Exception {
    RACompiler.compile("PROCESS In INPUT x:REAL; OUTPUT y:REAL; REGISTER BEHAVIOR y := x; END");
    assertEquals(5.0, runAndGet("PROCESS Reg INPUT OUTPUT y:REAL; REGISTER x:REAL:=5; "
        + "BEHAVIOR y := x; END", "y"), 0);
  }
}
