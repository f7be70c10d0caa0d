/*
 * Answers promptForSettings from a SettingsSource that returns nine values in call order and
 * checks that genOneFactor ends up 3, the only value equal to 3.
 */
package learning.genetic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import learning.SettingsSource;

public class GeneticConstantsTest {

  @Test
  public void generationOneFactorIsTaken() {
    final Object[] values = {"50", "3", "10", "4", "0.5", "1", "0.1", "7", "false"};
    GeneticConstants.promptForSettings(new SettingsSource() {
      // i moves one place per call, whatever the specifiers.
      int i = 0;
      public Object getSetting(String specifier_1, String specifier_2) {
        return values[i++];
      }
    });
    assertEquals(3, GeneticConstants.genOneFactor);
  }
}
