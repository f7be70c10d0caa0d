/*
 * Checks that a plugin manager built for RAAgentFactory lists the simulator agent and two robot
 * models among its plugin names, and each assert prints the whole list when it fails.
 */
package raar.plugin;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import raar.agent.RAAgentFactory;

public class RAPluginManagerTest {

  @Test
  public void findsTheThreeAgentModels() {
    List names = Arrays.asList(new RAPluginManager(RAAgentFactory.class).getPluginNames());
    assertTrue(names.toString(), names.contains("Simulator agent"));
    assertTrue(names.toString(), names.contains("ActivMedia\u00AE AmigoBot\u2122"));
    assertTrue(names.toString(), names.contains("K-Team\u00AE Khepera\u2122"));
  }
}
