/*
 * Compiles process sources with RACompiler and runs them: a sample process traced over seven
 * ticks, lowercase keywords, a missing section, and an unclosed IF whose line must be reported.
 */
package raar.language.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import raar.agent.process.RAProcess;
import raar.exception.RAException;
import raar.register.RAReal;

public class RACompilerTest {

  /** The sample process of RACompiler.main. */
  static final String GOHOME = "PROCESS Gohome "+
      "INPUT gripped:REAL; home:TYPE(distance:REAL,angle:REAL); "+
      "OUTPUT angle:REAL; speed:REAL; grain:REAL; "+
      "REGISTER counter:REAL; graincounter:REAL; "+
      "BEHAVIOR speed := 1; grain := 0; "+
      "IF gripped>0 THEN angle := 0; "+
      "IF counter > 10 THEN IF home.angle > -2 THEN angle := home.angle; counter := 0; FI; FI; "+
      "IF graincounter > 5 THEN grain := 1; graincounter := 0; FI; FI; "+
      "counter := counter + 1; graincounter := graincounter + 1; END";

  /**
   * Reads an output as an RAReal and returns its double value.
   */
  static double out(RAProcess p, String name) throws RAException {
    return ((RAReal) p.get(name)).dValue();
  }

  @Test
  public void sampleProcessCompilesAndRuns() throws Exception {
    RAProcess p = RACompiler.compile(GOHOME);
    assertEquals("Gohome", p.getProcessName());
    // Registers start at 0; tick k sees graincounter k - 1, so only at tick 7 is it above 5, grain
    // turns 1 and graincounter goes back to 0 before the final + 1.
    for (int tick = 1; tick <= 7; tick++) {
      p.set("gripped", new RAReal(1));
      p.run();
      assertEquals(1.0, out(p, "speed"), 0);
      assertEquals(tick == 7 ? 1.0 : 0.0, out(p, "grain"), 0);
    }
  }

  @Test
  public void keywordsAreCapitalizedAsWholeWords() throws Exception {
    // Lowercase keywords and the spelling "behaviour" must compile; "infinite" has FI inside it,
    // which must be left alone, and the register starts at 2 through ":=2".
    RAProcess p = RACompiler.compile("process Lower input output speed:real; register infinite:real:=2; "
        + "behaviour speed := infinite; end");
    p.run();
    assertEquals(2.0, out(p, "speed"), 0);
  }

  @Test
  public void missingSectionIsNamed() throws Exception {
    try {
      RACompiler.compile("PROCESS NoOutput INPUT REGISTER BEHAVIOR END");
      fail();
    } catch (RACompilerException e) {
      // With no OUTPUT keyword, the message must mention the standard elements.
      assertTrue(e.getMessage(), e.getMessage().indexOf("standard elements") != -1);
    }
  }

  @Test
  public void unclosedIfIsReportedOnItsLine() throws Exception {
    try {
      RACompiler.compile("PROCESS Open\nINPUT\nOUTPUT speed:REAL;\nREGISTER n:REAL;\nBEHAVIOR\n"
          + "IF n > 1 THEN speed := 1;\nEND");
      fail();
    } catch (RACompilerException e) {
      assertEquals(6, e.getLineOfError());
    }
  }
}
