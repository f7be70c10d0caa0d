/*
 * Runs a modal two-page wizard that creates a new sensor for an agent or edits an existing one.
 * Page 0 lists the sensor plugins allowed for the agent. Picking one swaps the working sensor for
 * an instance of that class and decides whether a settings page follows. Page 1 builds a form for
 * the sensor's type and writes every edit straight into the sensor; region sensors also get a live
 * vector preview. Finish hands the sensor to the owning editor through replaceProcess, passing it
 * as both arguments, and closes the dialog.
 */
package raar.gui;

import guitools.GuiInit;
import guitools.Tools;
import guitools.components.JGradientPanel;
import guitools.components.SimpleGridBagPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import raar.agent.RAAgent;
import raar.agent.process.sensor.RACameraSensor;
import raar.agent.process.sensor.RACompass;
import raar.agent.process.sensor.RAGripSensor;
import raar.agent.process.sensor.RALightSensor;
import raar.agent.process.sensor.RAObjectSensor;
import raar.agent.process.sensor.RARegionSensor;
import raar.agent.process.sensor.RARegionSensor_Pie;
import raar.agent.process.sensor.RASensor;
import raar.agent.process.sensor.RASensorUserSelectable;
import raar.agent.process.sensor.RASonarSensor;
import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.external.RAExternalAgent;
import raar.external.RASensorAllowedInExternal;
import raar.external.RASensor_AgentIsExternal;
import raar.plugin.RAPluginManager;
import raar.vectorimagex.RAGAgentShape;
import raar.world.RAWorldObject;

import vectorimage.GVectorImage;
import vectorimage.GVectorObject;
import vectorimage.VectorImage;
import vectorimage.VectorImageException;
import vectorimage.VectorObject;

public class RAGSensorWizard extends JDialog {
  /**
   * Filled once by the static initializer, with one instance of each plugin registered for
   * RASensorUserSelectable, in plugin-name order.
   */
  private static RASensor[] all_models;
  /**
   * Static, so every wizard shares it; each constructor overwrites it with the models allowed for
   * its owner's agent.
   */
  private static RASensor[] models;
  private RAGEdit owner;
  /**
   * currentPage is the shown page (0 or 1). lastPage is the page whose Next button reads Finish: 0
   * for compass and grip sensors, which have no settings page, and 1 otherwise.
   */
  private int currentPage, lastPage;
  private JLabel lCurrentPage;
  private JPanel content;
  private JButton bPrev, bNext;
  /**
   * edit is true when an existing sensor was passed in. doShow stays false if no models were found
   * or exitInconsistent ran, so the constructor does not show the dialog.
   */
  private boolean edit, doShow;

  private RASensor sensor;

  /**
   * Edge length in pixels of the square preview, set to 180 below, which puts the centre at 90.
   */
  private static int SIZE;
  /**
   * Type codes reported by the two placeholder preview objects, so that getGVectorObjects can swap
   * in the custom agent and region drawers.
   */
  private final static int OBJ_AGENT_SHAPE = 0x3A6;
  private final static int OBJ_SENSOR_SHAPE = 0x395;

  static {
    // Each plugin object is cast to RASensor, so a registered plugin of any other class throws
    // ClassCastException while this class initializes.
    RAPluginManager pm = new RAPluginManager(RASensorUserSelectable.class);
    String[] model_names = pm.getPluginNames();
    all_models = new RASensor[model_names.length];
    for (int i = 0; i < model_names.length; i++)
      all_models[i] = (RASensor) pm.getObject(model_names[i]);
    SIZE = 180;
  }

  public RAGSensorWizard(RAGEdit owner) {
    this(owner, null);
  }

  /**
   * A null sensor starts a new sensor on page 0. A non-null sensor is edited, starting directly on
   * the settings page.
   */
  public RAGSensorWizard(RAGEdit owner, RASensor s) {
    super(RAGui.getCurrentGui(), "Sensor wizard", true);
    this.sensor = s;
    this.owner = owner;

    // Our RAGSensorWizard can only use plugins assigned to a
    // RASensorUserSelectable interface, and if the agent is
    // an RAExternalAgent, then the sensor must also be of type
    // RASensorAllowedInExternal.
    if (owner.getAgent() instanceof RAExternalAgent) {
      // Keeps only models that also implement RASensorAllowedInExternal, in the same order as
      // all_models.
      Vector v = new Vector();
      for (int i = 0; i < all_models.length; i++)
        if (all_models[i] instanceof RASensorAllowedInExternal)
          v.add(all_models[i]);
      models = new RASensor[v.size()];
      for (int i = 0; i < models.length; i++)
        models[i] = (RASensor) v.get(i);
    } else models = all_models;
    // Returning here leaves doShow false, so no widgets are built and the dialog is never shown.
    if (models.length == 0) {
      RAErrorReporter.showErr("No sensors found",
                              "No suitable sensors for this agent have been found.");
      return;
    }

    // Set before the pages are built, because building a page can call exitInconsistent, which
    // clears it again.
    doShow = true;

    setSize(480, 360);
    // Called after setSize so the centring uses the fixed 480x360 size.
    Tools.centerWindow(this);
    setResizable(false);
    getContentPane().setLayout(new BorderLayout());

    JPanel p0 = new JGradientPanel(new BorderLayout());
    // Relative path, so the icon file is looked up under the process's working directory.
    String currentPath = "images" + File.separator + "icons" + File.separator;
    Image scaledIcon = new ImageIcon(currentPath + "newsensor.gif").getImage()
                                                           .getScaledInstance(66, 66, Image.SCALE_FAST);

    p0.add(new JLabel(new ImageIcon(scaledIcon)), BorderLayout.EAST);
    JPanel p00 = new JPanel(new BorderLayout());
    p00.setBorder(new EmptyBorder(0, 10, 8, 0));
    p00.setOpaque(false);
    lCurrentPage = new JLabel();
    lCurrentPage.setFont(GuiInit.FONT_BOLD);
    p00.add(lCurrentPage, BorderLayout.SOUTH);
    p0.add(p00, BorderLayout.CENTER);
    p0.add(new JSeparator(), BorderLayout.SOUTH);
    getContentPane().add(p0, BorderLayout.NORTH);

    content = new JPanel(new BorderLayout());
    getContentPane().add(content, BorderLayout.CENTER);

    p0 = new JPanel(new BorderLayout());
    JPanel p00b = new JPanel(new GridLayout(1, 2, 5, 5));
    p00b.setBorder(new EmptyBorder(5, 5, 5, 5));

    bPrev = new JButton("< Previous");
    bPrev.setFocusPainted(false);
    bPrev.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
      bPrev();
    }});
    p00b.add(bPrev);
    // Left blank here; goToPage sets Next or Finish through adaptNextButton.
    bNext = new JButton("");
    bNext.setFocusPainted(false);
    bNext.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
      bNext();
    }});
    p00b.add(bNext);
    p0.add(p00b, BorderLayout.EAST);

    p0.add(new JSeparator(), BorderLayout.NORTH);

    getContentPane().add(p0, BorderLayout.SOUTH);

    // Default only; on page 0 modelSelected overwrites it before the button text is chosen.
    lastPage = 1;
    // In edit mode the model page is skipped, and showPageModelSettings disables Previous, so the
    // sensor's type cannot change.
    if (this.sensor == null) {
      edit = false;
      goToPage(0);
    } else {
      edit = true;
      goToPage(1);
    }

    // On a modal dialog, show blocks the caller until the wizard is disposed.
    if (doShow) show();
  }

  /**
   * Clearing doShow stops the constructor from showing a dialog that has already been disposed
   * when this runs during construction.
   */
  private void exitInconsistent(RASensor sensor) {
    // if you have created new models, the wizard page module systems have
    // to be extended here.
    doShow = false;
    RAErrorReporter.showErr("Sorry...", "There is no wizard present for this type of sensor: " + sensor + ". \n\nThe wizard will now be closed.");
    dispose();
  }

  private void bPrev() {
    goToPage(currentPage - 1);
  }
  /**
   * On the last page the sensor is passed as both the old and the new process. If replaceProcess
   * throws RAException, the error is shown and the wizard stays open.
   */
  private void bNext() {
    if (currentPage == lastPage) {
      try {
        owner.replaceProcess(sensor, sensor);
        dispose();
      } catch (RAException ex) {
        RAErrorReporter.showErr(ex);
      }
    } else goToPage(currentPage + 1);
  }


  /**
   * Only 0 and 1 are real pages; any other n does nothing and leaves currentPage unchanged. The
   * page is built first, so currentPage is still the old value while it is built.
   */
  private void goToPage(int n) {
    boolean bSucc = true;
    switch (n) {
      case 0: showPageModelSelect();
        break;
      case 1: showPageModelSettings();
        break;
      default: bSucc = false;
    }
    if (!bSucc) return;
    currentPage = n;
    adaptNextButton();
  }

  /**
   * With a compass selected, lastPage is 0, so page 0 already reads Finish and the settings page
   * is never reached.
   */
  private void adaptNextButton() {
    if (currentPage == lastPage) bNext.setText("Finish");
    else bNext.setText("Next >");
  }

  /**
   * Each model gets a radio button and a one-sentence summary. Model 0 is selected and applied
   * during the build, so a sensor instance exists even if the user never clicks.
   */
  private void showPageModelSelect() {
    // add widgets to the content pane
    content.removeAll();
    lCurrentPage.setText("Step 1: select a sensor model.");
    bPrev.setEnabled(false);

    JPanel center = new SimpleGridBagPanel(0);
    center.setOpaque(false);
    ButtonGroup bg = new ButtonGroup();
    for (int i = 0; i < models.length; i++) {
      // Always true here, so every row is enabled and every summary gets the hover popup.
      boolean modelEnabled = true;

      final int index = i;

      JPanel textPanel = new JPanel(new BorderLayout());
      textPanel.setOpaque(false);

      final JRadioButton jrb = new JRadioButton(models[i].toString());
      jrb.setBorder(new EmptyBorder(5, 10, 0, 0));
      jrb.setOpaque(false);
      jrb.setEnabled(modelEnabled);
      jrb.setFont(GuiInit.FONT_BOLD);
      jrb.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          modelSelected(models[index]);
        }
      });
      textPanel.add(jrb, BorderLayout.NORTH);
      bg.add(jrb);

      // Appending a period guarantees indexOf finds one, so the summary is the text up to the
      // first period. For example "Detects walls. Range 50" becomes "Detects walls. [more...]";
      // text without a period is used whole.
      String txt = models[i].explain() + ".";
      String shortTxt = txt.substring(0, txt.indexOf("."));
      JTextArea jta = new JTextArea(shortTxt.trim() + ". [more...]");
      jta.setEditable(false);
      jta.setBorder(new EmptyBorder(5, 32, 0, 32));
      jta.setOpaque(false);
      jta.setLineWrap(true);
      jta.setWrapStyleWord(true);
      jta.setEnabled(modelEnabled);
      jta.setFont(GuiInit.FONT_SMALL);

      final JTextArea explainer = new JTextArea(models[i].explain());
      explainer.setEditable(false);
      explainer.setBorder(new CompoundBorder(new LineBorder(Color.black, 1), new EmptyBorder(5, 5, 5, 5)));
      explainer.setForeground(SystemColor.infoText);
      explainer.setOpaque(false);
      explainer.setLineWrap(true);
      explainer.setWrapStyleWord(true);
      explainer.setFont(GuiInit.FONT_SMALL);

      // Borderless window that holds the full explanation, shown beside the wizard while the
      // summary is hovered.
      final JWindow selTLW = new JWindow();
      selTLW.setBackground(SystemColor.info);
      selTLW.getContentPane().add(explainer);
      if (modelEnabled) jta.addMouseListener(new MouseAdapter() {
        // Set on enter and cleared on exit. The delayed thread checks it, so the popup appears
        // only if the pointer is still over the summary after 500 ms.
        boolean stillthere = false;
        public void mouseEntered(MouseEvent e) {
          stillthere = true;
          Thread t = new Thread() {
            public void run() {
              try {
                sleep(500);
              } catch (Exception ee) {}
              if (stillthere) {
                // Places the popup 10 px to the right of the wizard, top-aligned, 130 px wide and
                // as tall as the wizard.
                selTLW.setBounds((int)(RAGSensorWizard.this.getBounds().getX()+
                                 RAGSensorWizard.this.getBounds().getWidth()+10),(int)RAGSensorWizard.this.getBounds().getY(),130,(int)RAGSensorWizard.this.getBounds().getHeight());
                selTLW.show();
              }
            }
          };
          t.start();
        }
        public void mouseExited(MouseEvent e) {
          stillthere = false;
          selTLW.setVisible(false);
        }
      });
      textPanel.add(jta, BorderLayout.CENTER);
      center.add(textPanel);

      // Pre-selecting the first row applies model 0 at once, which sets sensor and lastPage before
      // goToPage updates the button.
      if (i == 0) {
        jrb.setSelected(true);
        modelSelected(models[0]);
      }
    }

    JPanel centerWrapper = new JPanel(new BorderLayout());
    centerWrapper.setBorder(new EmptyBorder(0, 0, 5, 0));
    centerWrapper.add(center, BorderLayout.NORTH);
    JScrollPane jsp = new JScrollPane(centerWrapper);
    jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jsp.setBorder(null);
    content.add(jsp, BorderLayout.CENTER);
    // Scrolls back to the top after the list is rebuilt.
    jsp.getViewport().setViewPosition(new Point(0, 0));
    JScrollBar jsb = jsp.getVerticalScrollBar();
    jsb.setValue(jsb.getMinimum());
  }

  /**
   * If the working sensor already matches the chosen class it is kept, so settings survive going
   * Back and Next again. Otherwise a new sensor is bound to the owner's agent. The instanceof
   * checks also match subclasses, so the order of the branches decides which class wins.
   */
  private void modelSelected(RASensor sensor) {
    if (sensor instanceof RASonarSensor) {
      if (this.sensor instanceof RASonarSensor) {
      } else this.sensor = new RASonarSensor(owner.getAgent());
      lastPage = 1;
    } else if (sensor instanceof RAObjectSensor) {
      if (this.sensor instanceof RAObjectSensor) {
      } else this.sensor = new RAObjectSensor(owner.getAgent());
      lastPage = 1;
    } else if (sensor instanceof RALightSensor) {
      if (this.sensor instanceof RALightSensor) {
      } else this.sensor = new RALightSensor(owner.getAgent());
      lastPage = 1;
    } else if (sensor instanceof RACompass) {
      if (this.sensor instanceof RACompass) {
      } else this.sensor = new RACompass(owner.getAgent());
      // Compass and grip sensors have no settings, so page 0 becomes the last page.
      lastPage = 0;
    } else if (sensor instanceof RAGripSensor) {
      if (this.sensor instanceof RAGripSensor) {
      } else this.sensor = new RAGripSensor(owner.getAgent());
      lastPage = 0;
    } else if (sensor instanceof RASensor_AgentIsExternal) {
      if (this.sensor instanceof RASensor_AgentIsExternal) {
      } else this.sensor = new RASensor_AgentIsExternal(owner.getAgent());
      lastPage = 1;
    } else if (sensor instanceof RACameraSensor) {
      if (this.sensor instanceof RACameraSensor) {
      } else this.sensor = new RACameraSensor(owner.getAgent());
      lastPage = 1;
    } else {
      // Any selected model class not handled above closes the wizard.
      exitInconsistent(this.sensor);
    }
    adaptNextButton();
  }

  /**
   * Dispatches on the sensor's type. Previous is enabled only when creating a new sensor, and any
   * type not handled here closes the wizard.
   */
  private void showPageModelSettings() {
    // check what kind of sensor we have and call the correct method
    content.removeAll();
    lCurrentPage.setText("Step 2: define this sensor's settings.");
    bPrev.setEnabled(!edit);

    if (sensor instanceof RARegionSensor_Pie) {
      showPageModelSettings_RegionSensor_Pie();
    } else if (sensor instanceof RALightSensor) {
      showPageModelSettings_LightSensor();
    } else if (sensor instanceof RASensor_AgentIsExternal) {
      showPageModelSettings_AgentIsExternal();
    } else {
      exitInconsistent(sensor);
    }
  }

  /**
   * Lays out the preview in the centre and the form to the west; every form change is written into
   * the sensor and redraws the preview.
   */
  private void showPageModelSettings_RegionSensor_Pie() {
    final RARegionSensor_Pie regionSensor = (RARegionSensor_Pie) sensor;

    // create main panel
    JPanel fl = new JPanel(new BorderLayout(5, 5));
    fl.setBorder(new EmptyBorder(5, 10, 5, 10));

    // preview
    GVectorImage prev_;
    try {
      prev_ = new GVectorImage(new PreviewSource(regionSensor));
    } catch (VectorImageException ex) {
      prev_ = null;
    }
    final GVectorImage preview = prev_;
    preview.setBorder(new JTextField().getBorder());
    JPanel prevPanel = new JPanel(new FlowLayout());
    prevPanel.add(preview);
    fl.add(prevPanel, BorderLayout.CENTER);
    // {{-------------------------------------------------------------------

    JPanel prefs = new JPanel(new GridLayout(5, 2, 10, 3));
    prefs.add(new JLabel("Direction (deg)"));   // 1
    final JTextField tDirection = new JTextField(
      "" + -1 * regionSensor.getDirection());
    prefs.add(tDirection);
    prefs.add(new JLabel("Section width (deg)")); // 2
    final JTextField tSectionWidth = new JTextField(
      "" + regionSensor.getSectionWidth());
    prefs.add(tSectionWidth);
    prefs.add(new JLabel("Radius (px)"));  // 3
    final JTextField tRadius = new JTextField(
      "" + regionSensor.getRadius());
    prefs.add(tRadius);
    prefs.add(new JLabel("")); // 4
    prefs.add(new JLabel(""));
    if (regionSensor instanceof RASonarSensor) { // 5
      prefs.add(new JLabel(""));
      prefs.add(new JLabel(""));
    } else if (regionSensor instanceof RAObjectSensor) {
      prefs.add(new JLabel("Responds to"));  // 5
      // With no world, the combo holds only the placeholder entry. Otherwise it lists the world's
      // class names and selects the sensor's current class, or the first entry.
      JComboBox inter1 = new JComboBox(new String[] { RAObjectSensor.NO_OBJECT_DEFINED });
      if (owner.getAgent().getWorld() != null) {
        inter1 = new JComboBox(
          owner.getAgent().getWorld().getClassNames());
        String ra = ( (RAObjectSensor) regionSensor).getClassName();
        if (ra != null) inter1.setSelectedItem(ra);
        else if (inter1.getItemCount() > 0) inter1.setSelectedIndex(0);
      }
      final JComboBox cRespondsTo = inter1;
      cRespondsTo.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
        cRespondsTo(cRespondsTo, (RAObjectSensor) regionSensor,
                    preview);
      }});
      // Calling the handler once at build time writes the shown selection into the sensor and
      // draws the preview, even if the user never touches the combo.
      cRespondsTo( cRespondsTo,
                  (RAObjectSensor) regionSensor,
                  preview);
      prefs.add(cRespondsTo);
    } else if (regionSensor instanceof RACameraSensor) {
      ; // no extra settings for camera sensors
    } else { // 5
      exitInconsistent(sensor);
    }
    JPanel fil5b = new JPanel(new BorderLayout());
    fil5b.add(prefs, BorderLayout.NORTH);
    fl.add(fil5b, BorderLayout.WEST);

    JPanel fl1 = new JPanel(new BorderLayout());
    fl1.add(fl, BorderLayout.NORTH);
    JScrollPane jsp = new JScrollPane(fl1);
    jsp.setBorder(null);
    content.add(jsp, BorderLayout.CENTER);

    // listeners
    CaretListener cl = new CaretListener() { public void caretUpdate(CaretEvent e) {
      // direction
      double theta;
      try {
        theta = Double.parseDouble(tDirection.getText());
        regionSensor.setDirection(-1 * theta);
      } catch (NumberFormatException ne) {}
      double d;
      try {
        d = Double.parseDouble(tSectionWidth.getText());
        regionSensor.setSectionWidth(d);
      } catch (NumberFormatException ne) {}
      try {
        d = Double.parseDouble(tRadius.getText());
        regionSensor.setRadius(d);
      } catch (NumberFormatException ne) {}
      try {
        preview.updateImage();
      } catch (VectorImageException ne) {}
    }};

    tDirection.addCaretListener(cl);
    tSectionWidth.addCaretListener(cl);
    tRadius.addCaretListener(cl);
    // }}-------------------------------------------------------------------
  }
  /**
   * "" + item turns a null selection into the text "null" before it is stored as the class name.
   */
  private void cRespondsTo(JComboBox cRespondsTo, RAObjectSensor rSensor,
                           GVectorImage preview) {
    rSensor.setClassName("" + cRespondsTo.getSelectedItem());
    try {
      preview.updateImage();
    } catch (VectorImageException ne) {}
  }

  /**
   * Offers only the names of world objects that the sensor's isSuitable accepts; without a world,
   * only the placeholder entry is shown.
   */
  private void showPageModelSettings_LightSensor() {
    // this page can only be called if the sensor is a
    // RALightSensor.
    final RALightSensor lightSensor = (RALightSensor) sensor;

    JPanel fl = new JPanel(new BorderLayout());
    fl.setBorder(new EmptyBorder(5, 10, 5, 10));

    // {{-------------------------------------------------------------------

    JPanel prefs = new JPanel(new GridLayout(1, 4, 10, 3));
    prefs.add(new JLabel("Light source"));
    JComboBox inter1 = new JComboBox(new String[] { RALightSensor.NO_OBJECT_DEFINED });
    if (owner.getAgent().getWorld() != null) {
      Vector objs = new Vector();
      Vector all_objs = owner.getAgent().getWorld().getObjects();
      for (int k = 0; k < all_objs.size(); k++) {
        RAWorldObject o = (RAWorldObject) all_objs.get(k);
        if (lightSensor.isSuitable(o)) objs.add(o.getName());
      }
      inter1 = new JComboBox(objs);
      String ls = lightSensor.getLightSource();
      if (ls != null) inter1.setSelectedItem(ls);
      else if (inter1.getItemCount() > 0) inter1.setSelectedIndex(0);
    }
    final JComboBox cRespondsTo = inter1;
    cRespondsTo.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
      cRespondsTo(cRespondsTo, lightSensor);
    }});
    // Writes the initially shown item into the sensor as its light source.
    cRespondsTo(cRespondsTo, lightSensor);
    prefs.add(cRespondsTo);
    prefs.add(new JLabel());
    prefs.add(new JLabel());
    fl.add(prefs, BorderLayout.NORTH);

    // }}-------------------------------------------------------------------

    JScrollPane jsp = new JScrollPane(fl);
    jsp.setBorder(null);
    content.add(jsp, BorderLayout.CENTER);
  }
  private void cRespondsTo(JComboBox cRespondsTo, RALightSensor lightSensor) {
    String comboSelectedItem = "" + cRespondsTo.getSelectedItem();
    lightSensor.setLightSource(comboSelectedItem);
  }

  /**
   * The combo always opens on "Simulator", and the initial handler call writes that choice, so
   * opening this page sets external signalling off until "External" is picked.
   */
  private void showPageModelSettings_AgentIsExternal() {
    final RASensor_AgentIsExternal externalSensor = (RASensor_AgentIsExternal) sensor;

    JPanel fl = new JPanel(new BorderLayout());
    fl.setBorder(new EmptyBorder(5, 10, 5, 10));

    // {{-------------------------------------------------------------------

    JPanel prefs = new JPanel(new GridLayout(1, 4, 10, 3));
    prefs.add(new JLabel("Signal in mode"));
    final JComboBox cRespondsTo = new JComboBox(new String[] { "Simulator", "External" });
    cRespondsTo.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
      cRespondsTo(cRespondsTo, externalSensor);
    }});
    cRespondsTo(cRespondsTo, externalSensor);
    prefs.add(cRespondsTo);
    prefs.add(new JLabel());
    prefs.add(new JLabel());
    fl.add(prefs, BorderLayout.NORTH);

    // }}-------------------------------------------------------------------

    JScrollPane jsp = new JScrollPane(fl);
    jsp.setBorder(null);
    content.add(jsp, BorderLayout.CENTER);
  }
  private void cRespondsTo(JComboBox cRespondsTo, RASensor_AgentIsExternal externalSensor) {
    String s = cRespondsTo.getSelectedItem() + "";
    // Only the exact item "External" turns external signalling on.
    externalSensor.signalExternal(s.equals("External"));
  }


  /**
   * In-memory vector image of the preview: a SIZE by SIZE pale-yellow canvas with a centre cross,
   * a mask circle, the sensor region and the agent. The two placeholder objects are turned into
   * live drawers when the image asks for graphic objects.
   */
  private class PreviewSource extends VectorImage {
    private RARegionSensor ras;

    public PreviewSource(RARegionSensor ras) {
      this.ras = ras;
    }

    public Dimension getSize() {
      return new Dimension(SIZE, SIZE);
    }

    public Color getBackground() {
      return new Color(0xFF, 0xFF, 0xE3);
    }

    public Vector getObjects() {
      Vector obs = new Vector();
      // Gray lines through the centre at 90 form a cross. The mask from 80 to 100, in the
      // background colour, covers the cross where the lines meet.
      obs.add(new RAWorldObject("line", "line", VectorObject.OBJ_RECTANGLE, new Rectangle2D.Double(0, SIZE / 2, SIZE, 1), 0, Color.gray, true, true, false, false, false, 0D));
      obs.add(new RAWorldObject("line", "line", VectorObject.OBJ_RECTANGLE, new Rectangle2D.Double(SIZE / 2, 0, 1, SIZE), 0, Color.gray, true, true, false, false, false, 0D));
      obs.add(new RAWorldObject("mask", "mask", VectorObject.OBJ_ELLIPSE, new Rectangle2D.Double(SIZE / 2 - 10, SIZE / 2 - 10, 20, 20), 0, new Color(0xFF, 0xFF, 0xE3), true, true, false, false, false, 0D));
      // Both placeholders carry no geometry; their shapes come from the drawers that
      // getGVectorObjects picks by type code.
      obs.add(new RAWorldObjectSensorShape());
      obs.add(new RAWorldObjectPreviewAgent());
      return obs;
    }

    /**
     * Maps each object to its drawer by type code; the cross and mask fall through to the
     * library's default factory.
     */
    public GVectorObject[] getGVectorObjects(VectorObject obs) {
      if (obs.getType() == OBJ_SENSOR_SHAPE) return new GVectorObject[] { new GVectorObjectSensorShape(ras) };
      else if (obs.getType() == OBJ_AGENT_SHAPE) return new GVectorObject[] { new GVectorObjectPreviewAgent(owner.getAgent()) };
      else return new GVectorObject[] { GVectorObject.createGVectorObject(obs) };
    }
  }

  /**
   * Only its type code matters; bounds and colour are left null.
   */
  private class RAWorldObjectPreviewAgent extends RAWorldObject {
    public RAWorldObjectPreviewAgent() {
      super("previewagent", "previewagent", VectorObject.OBJ_RECTANGLE, null, 0, null, true, true, false, false, false, 0D);
    }
    public int getType() {
      return OBJ_AGENT_SHAPE;
    }
  }
  /**
   * Draws the agent outline at the preview centre, using the agent's current rotation and colour
   * at each repaint.
   */
  private class GVectorObjectPreviewAgent extends RAGAgentShape {
    private RAAgent ag;

    public GVectorObjectPreviewAgent(RAAgent ag) {
      super(ag);
      this.ag = ag;
    }
    public Shape getShape() {
      return getShape(SIZE / 2, SIZE / 2, ag.getRotation());
    }
    public Color getColor() {
      return ag.getColor();
    }
  }

  private class RAWorldObjectSensorShape extends RAWorldObject {
    public RAWorldObjectSensorShape() {
      super("previewsensorshape", "previewsensorshape", VectorObject.OBJ_RECTANGLE, null, 0, null, true, true, false, false, false, 0D);
    }
    public int getType() {
      return OBJ_SENSOR_SHAPE;
    }
  }
  /**
   * Draws the sensor's region as an unfilled outline at the preview centre, rotated with the
   * agent. Because it queries the sensor on each repaint, updateImage shows the latest direction,
   * width and radius.
   */
  private class GVectorObjectSensorShape extends GVectorObject {
    private RARegionSensor ras;

    public GVectorObjectSensorShape(RARegionSensor ras) {
      super(null);
      this.ras = ras;
    }
    public Shape getShape() {
      return ras.getRegion(SIZE / 2, SIZE / 2, ras.getAgent().getRotation());
    }
    public Color getColor() {
      return ras.getColor();
    }
    public boolean isFilled() {
      return false;
    }
  }
}
