/*
 * Starts the simulator's main window through SBM.main and checks, case by case, which buttons and
 * menu items are enabled after agents are added, the external switch is flipped or the editor is
 * given an agent, and that a refused map update and a failed world save leave the world's agents
 * and a sensor's agent as they were. Names give the order, so the map case b runs after the a
 * cases.
 */
package raar.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.AbstractButton;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import amigo.RAAgentFactory_Amigo;
import raar.SBM;
import raar.agent.RAAgent;
import raar.agent.RAAgentFactory_RAAgent;
import raar.agent.process.sensor.RASonarSensor;
import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.graphics.RAGCache;

/** The simulator's main window, driven through its own methods; the map tests come second. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RAGuiTest {

  /**
   * The one window shared by all cases, so each case sees what the ones before it left.
   */
  static RAGui gui;

  @BeforeClass
  public static void start() {
    // The window must already exist when main returns, since getCurrentGui is read right after.
    SBM.main(new String[0]);
    gui = RAGui.getCurrentGui();
  }

  /**
   * Depth-first search of the component tree for a button with exactly this text; null when none
   * matches.
   */
  static AbstractButton button(Container c, String text) {
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (cs[i] instanceof AbstractButton && text.equals(((AbstractButton) cs[i]).getText())) return (AbstractButton) cs[i];
      AbstractButton inside = cs[i] instanceof Container ? button((Container) cs[i], text) : null;
      if (inside != null) return inside;
    }
    return null;
  }

  @Test
  public void a_tasksAfterARunFollowTheMapAndTheSelection() throws Exception {
    gui.newAgent(new RAAgentFactory_RAAgent().getNewAgent());
    // Recomputes which controls are on before the states are read.
    gui.determineSafeMode();
    assertTrue(button(gui.tasks, "Rename...").isEnabled());
    assertFalse(button(gui.tasks, "Enable external agent...").isEnabled());
    assertFalse(gui.tasks.editMap.isEnabled());
    assertFalse(gui.tasks.saveWorld.isEnabled());
  }

  @Test
  public void a_menuIsOnWhileIdle() throws Exception {
    gui.determineSafeMode();
    assertTrue(gui.newAgent.isEnabled());
    assertTrue(gui.configurePlugins.isEnabled());
    assertFalse(gui.world_save_world.isEnabled());
  }

  @Test
  public void a_externalOffDropsTheSelectedAgentItCannotRun() throws Exception {
    gui.newAgent(new RAAgentFactory_Amigo().getNewAgent());
    // The Amigo agent cannot be simulated, so turning external off must drop it from the
    // selection, which turns off Save agent; external is switched back on for the later cases.
    gui.tasks.enableExternal(false);
    assertFalse(gui.saveAgent.isEnabled());
    gui.tasks.enableExternal(true);
  }

  @Test
  public void a_editorOpensOnlyRewoundAgentsAndListensOnce() throws Exception {
    RAAgent a = new RAAgentFactory_RAAgent().getNewAgent(), b = new RAAgentFactory_RAAgent().getNewAgent();
    gui.editor.setAgent(a);
    // Setting the same agent twice must still add only one listener whose class name ends in
    // listenToLis.
    gui.editor.setAgent(a);
    int listeners = 0;
    MouseListener[] ls = RAGCache.cache.getProcessMap(a).getMouseListeners();
    for (int i = 0; i < ls.length; i++) if (ls[i].getClass().getName().endsWith("listenToLis")) listeners++;
    assertEquals(1, listeners);

    // b has run and is not rewound; with auto rewind off, the editor must refuse it and keep a,
    // and with reporting off the refusal raises no error report.
    b.runAgent();
    RAGui.AUTO_REWIND = false;
    RAErrorReporter.report = false;
    try {
      gui.editor.setAgent(b);
    } finally {
      RAGui.AUTO_REWIND = true;
      RAErrorReporter.report = true;
    }
    assertSame(a, gui.editor.getAgent());
  }

  @Test
  public void b_refusedUpdateAndFailedSaveLeaveTheWorldAsItWas() throws Exception {
    gui.newMap();
    RAAgent a = new RAAgentFactory_RAAgent().getNewAgent(), b = new RAAgentFactory_RAAgent().getNewAgent();
    RASonarSensor sonar = new RASonarSensor();
    a.addProcess(sonar);
    gui.newAgent(a);
    gui.newAgent(b);
    gui.addAgentToWorld(a, new Point2D.Double(100, 100), 0);
    gui.addAgentToWorld(b, new Point2D.Double(300, 200), 0);
    assertEquals(2, gui.getWorldAgents().size());

    try {
      // The update must be refused with an RAException and leave both agents in the world.
      gui.updateMap("canvas size = (500, 400); endcanvas class wall shape = rectangle; endclasses "
          + "instance rock position = (50, 50); endinstances");
      fail();
    } catch (RAException e) { }
    assertEquals(2, gui.getWorldAgents().size());

    try {
      // The folder does not exist, so the save fails, and the sonar must still belong to a
      // afterwards.
      gui.saveWorld(new File("no-such-folder" + File.separator + "world.sbw"));
      fail();
    } catch (RAException e) { }
    assertSame(a, sonar.getAgent());
  }
}
