/*
 * Runs a vector-image editor, either as a standalone window holding several images or as a modal
 * dialog that edits one image and hands it back to the caller. Each VIC instance builds its
 * floating tool panel first, then a JFrame with a desktop of internal frames, or a JDialog that
 * shows the single image frame's content directly. Internal-frame listeners keep currentFrame,
 * currentImage, positionLabel and nFrames pointing at the active, non-iconified image, and
 * componentVisibility shows or enables controls from them. Mouse events on an image go to
 * drawingAction, which carries mode, startCoord and currentObject across each press, drag and
 * release to create, move, rotate or erase objects.
 */
package vic;

import guitools.GuiInit;
import guitools.Tools;
import guitools.components.PromptDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import vectorimage.GVectorImage;
import vectorimage.VectorImage;
import vectorimage.VectorImageIO;
import vectorimage.VectorObject;

/**
 * The main parent class for the Vector Image Creator.
 */



public class VIC
{
		
	public static void main(String[] args)
		{
			GuiInit.init();
			VIC vic = new VIC();
			// Standalone mode uses a JFrame whose close button exits the JVM, with no OK or Cancel
			// step.
			vic.construct(true, null);
			vic.show();
		}

		/**
		 * Prompts for a size, shows the editor as a modal dialog, and returns the edited image, or
		 * null if the prompt or the dialog was cancelled.
		 */
		public static GVectorImage newImageDialog(Frame owner)
		{
			// The caller's frame is made the dialog owner for the duration and the previous owner
			// is restored on both return paths.
			Frame oldOwner = Tools.currentDialogOwner;
			Tools.currentDialogOwner = owner;
			VIC vic = new VIC();
			vic.bNew();
			// A cancelled or invalid size prompt creates no frame, and so no image.
			if (vic.currentFrame == null)
				{
					Tools.currentDialogOwner = oldOwner;
					return null;
				}
			// The frame must exist before construct, because embedded mode places currentFrame's
			// content pane straight into the dialog.
			vic.construct(false, owner);
			// setVisible on a modal JDialog blocks until OK or Cancel disposes it, so currentImage
			// is read only after editing ends.
			vic.show();
			Tools.currentDialogOwner = oldOwner;
			return vic.currentImage;
		}

	
	/**
	 * Opens the given image's source in a new frame and returns the new GVectorImage built from
	 * it, or null when the user cancels.
	 */
	public static GVectorImage editImage(Frame owner, GVectorImage image, String description)
		{
			Frame oldOwner = Tools.currentDialogOwner;
			Tools.currentDialogOwner = owner;
			VIC vic = new VIC();
		
			vic.open(image.getSource(), description);
			vic.construct(false, owner);
			vic.show();
			Tools.currentDialogOwner = oldOwner;
			return vic.currentImage;
		}

	
	/**
	 * Holds the JFrame in standalone mode or the JDialog in embedded mode; it stays null until
	 * construct runs.
	 */
	private Window window;

	
	/**
	 * Fully qualified so these two get the standard Swing look instead of the flat inner JButton
	 * style.
	 */
	private javax.swing.JButton bOK, bCancel;

	private JDesktopPane desktop;

	private JButton bSave, bTracingImage;

	/**
	 * Counts image frames that are open and not iconified; the floating tools are visible only
	 * while it is above zero.
	 */
	private int nFrames;

	/**
	 * Null when no image is current, as before the first image or after the current one is
	 * iconified or closed.
	 */
	private JInternalFrame currentFrame;

	private GVectorImage currentImage;

	private JLabel currentFrameLabel, positionLabel;

	private JInternalFrame floatingTools;

	private JButton bImBackground, bImForeground;
	
	/**
	 * The tool panel is built first because construct and createInternalFrame use
	 * currentFrameLabel and bImBackground.
	 */
	private VIC()
		{
			floatingTools = createFloatingTools();
		}

	
	private void construct(boolean alone, Frame owner)
		{
			String title = "VIC - Vector Image Creator 1.0";
			
			if (alone)
				{
					JFrame frame = new JFrame(title);
					frame.setIconImage(Tools.loadIcon("vic/icons/logo.gif").getImage());
					window = frame;

					frame.addWindowListener(new WindowAdapter()
						{
							public void windowClosing(WindowEvent e)
								{
									System.exit(0);
								}
						});
						
					Container cp = frame.getContentPane();
					cp.add(createToolbar(), BorderLayout.NORTH);
					createOKCancel();
					cp.add(createDesktop(), BorderLayout.CENTER);
					desktop.add(floatingTools);
					// The top layer keeps the tool panel above every image frame on the desktop.
					desktop.setLayer(floatingTools, Integer.MAX_VALUE);
				}
			else
				{
					JDialog dialog = new JDialog(owner, title + " - embedded", true);
					window = dialog;

					dialog.addWindowListener(new WindowAdapter()
						{
							public void windowClosing(WindowEvent e)
								{
									int reply = JOptionPane.showConfirmDialog(window, "Would you like to update the image?", 
										"Update?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

									// NO discards the image through Cancel; CANCEL sets
									// DO_NOTHING_ON_CLOSE, which is read after the listeners run,
									// so the dialog stays open; YES and a dismissed prompt both
									// keep the image through OK.
									if (reply == JOptionPane.NO_OPTION)
										bCancel.doClick();
									else if (reply == JOptionPane.CANCEL_OPTION)
										dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
									else
										bOK.doClick();
								}
						});
												
					Container cp = dialog.getContentPane();
					// The toolbar panel is not added here; the call only fills bSave and
					// bTracingImage, which componentVisibility dereferences.
					createToolbar();
					cp.add(createOKCancel(), BorderLayout.SOUTH);
					cp.add(currentFrame.getContentPane(), BorderLayout.CENTER);
					// The tool panel's content is shown beside the image, so no desktop exists in
					// this mode and desktop stays null.
					cp.add(floatingTools.getContentPane(), BorderLayout.WEST);
				}
				
			window.setSize(new Dimension(800, 600));
			Tools.centerWindow(window);
			componentVisibility();
		}

	
	private void show()
		{
			window.setVisible(true);
		}

	
	/**
	 * Builds the new, open, save and tracing-image buttons, each delegating to the method of the
	 * same name. Save and tracing are kept in fields so componentVisibility can disable them while
	 * no image is current.
	 */
	private JPanel createToolbar()
		{
			JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

			JButton bNew = new JButton(Tools.loadIcon("vic/icons/new.gif"));
			bNew.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{
							bNew();
						}
				});
			left.add(bNew);

			JButton bOpen = new JButton(Tools.loadIcon("vic/icons/load.gif"));
			bOpen.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{
							bOpen();
						}
				});
			left.add(bOpen);

			bSave = new JButton(Tools.loadIcon("vic/icons/save.gif"));
			bSave.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{
							bSave();
						}
				});
			left.add(bSave);

			bTracingImage = new JButton(Tools.loadIcon("vic/icons/tracingimage.gif"));
			bTracingImage.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{
							bTracingImage();
						}
				});
			left.add(bTracingImage);

			JPanel toolbar = new JPanel(new BorderLayout());
			toolbar.add(left, BorderLayout.WEST);

			return toolbar;
		}

	
	private JPanel createOKCancel()
		{
			JPanel content = new JPanel(new BorderLayout()),
				okCancel = new JPanel(new GridLayout(1, 2, 5, 5));

			content.setBorder(new EmptyBorder(5, 5, 5, 5));

			// OK only disposes the window, so currentImage survives and is returned by the static
			// entry points.
			bOK = new javax.swing.JButton("OK");
			bOK.setFocusPainted(false);
			bOK.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{
							window.dispose();
						}
				});
			okCancel.add(bOK);

			bCancel = new javax.swing.JButton("Cancel");
			bCancel.setFocusPainted(false);
			bCancel.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{
							// Clearing currentImage before disposing is what makes newImageDialog
							// and editImage return null on Cancel.
							currentImage = null;
							window.dispose();
						}
				});
			okCancel.add(bCancel);

			content.add(okCancel, BorderLayout.EAST);

			JPanel ret = new JPanel(new BorderLayout());
			ret.add(content, BorderLayout.CENTER);
			ret.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.NORTH);

			return ret;
		}

	
	private JPanel createDesktop()
		{
			// Only standalone mode calls this, so createInternalFrame adds frames to the desktop
			// only when this field is set.
			desktop = new JDesktopPane();

			JPanel ret = new JPanel(new BorderLayout());
			ret.add(desktop, BorderLayout.CENTER);
			ret.setBorder(new BevelBorder(BevelBorder.LOWERED));
			return ret;
		}

	
	/**
	 * Builds the single-column tool grid: six mutually exclusive mode toggles, a fill toggle and
	 * the two color buttons. The empty labels are spacer cells between groups.
	 */
	private JInternalFrame createFloatingTools()
		{
			JInternalFrame ret = new JInternalFrame("", false, false, false, false);
			ret.setFrameIcon(Tools.loadIcon("vic/icons/empty.gif"));

			ret.setMinimumSize(new Dimension(0, 0));

			JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));

			JPanel tools = new JPanel(new GridLayout(0, 1));
			currentFrameLabel = new JLabel();
			currentFrameLabel.setHorizontalAlignment(JLabel.CENTER);
			currentFrameLabel.setFont(GuiInit.FONT_SMALL);

			final JToggleButton bImMove = new JToggleButton(Tools.loadIcon("vic/icons/move.gif"));
			Tools.makeMenuButton(bImMove);
			bImMove.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{
							// Each mode button first drops any gesture in progress, so a
							// half-drawn or half-moved object is not carried into the new mode.
							cancelDrawing();
							mode = MODE_MOVE;
						}
				});
			tools.add(bImMove);

			final JToggleButton bImRotate = new JToggleButton(Tools.loadIcon("vic/icons/rotate.gif"));
			Tools.makeMenuButton(bImRotate);
			bImRotate.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{
							cancelDrawing();
							mode = MODE_ROTATE;
						}
				});
			tools.add(bImRotate);

			final JToggleButton bImErase = new JToggleButton(Tools.loadIcon("vic/icons/erase.gif"));
			Tools.makeMenuButton(bImErase);
			bImErase.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{
							cancelDrawing();
							mode = MODE_ERASE;
						}
				});
			tools.add(bImErase);
			tools.add(new JLabel());

			final JToggleButton bImLine = new JToggleButton(Tools.loadIcon("vic/icons/line.gif"));
			Tools.makeMenuButton(bImLine);
			bImLine.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{
							cancelDrawing();
							mode = MODE_DRAW_LINE;
						}
				});
			tools.add(bImLine);

			final JToggleButton bImRectangle = new JToggleButton(Tools.loadIcon("vic/icons/rectangle.gif"));
			Tools.makeMenuButton(bImRectangle);
			// Preselected to match the initial mode, MODE_DRAW_RECT.
			bImRectangle.setSelected(true);
			bImRectangle.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{
							cancelDrawing();
							mode = MODE_DRAW_RECT;
						}
				});
			tools.add(bImRectangle);

			final JToggleButton bImEllipse = new JToggleButton(Tools.loadIcon("vic/icons/ellipse.gif"));
			Tools.makeMenuButton(bImEllipse);
			bImEllipse.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{
							cancelDrawing();
							mode = MODE_DRAW_ELLIPSE;
						}
				});
			tools.add(bImEllipse);
			tools.add(new JLabel());

			ButtonGroup bgActions = new ButtonGroup();
			bgActions.add(bImMove);
			bgActions.add(bImRotate);
			bgActions.add(bImErase);
			bgActions.add(bImLine);
			bgActions.add(bImRectangle);
			bgActions.add(bImEllipse);
						
			final JToggleButton bImFill = new JToggleButton(Tools.loadIcon("vic/icons/outline.gif"));
			Tools.makeMenuButton(bImFill);
			bImFill.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{
							// The fill flag applies only to shapes created after it changes; the
							// icon swaps between outline and fill to show the state.
							fill = bImFill.isSelected();

							if (fill)
								bImFill.setIcon(Tools.loadIcon("vic/icons/fill.gif"));
							else
								bImFill.setIcon(Tools.loadIcon("vic/icons/outline.gif"));
						}
				});
			tools.add(bImFill);

			bImBackground = new JButton(Tools.loadIcon("vic/icons/empty.gif"));
			bImBackground.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{
							bImBackground();
						}
				});
			tools.add(bImBackground);

			bImForeground = new JButton(Tools.loadIcon("vic/icons/empty.gif"));
			// fgColor is already black here, since instance field initializers run before the
			// constructor body that calls this method.
			Tools.makeReadable(bImForeground, fgColor);
			bImForeground.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
						{
							bImForeground();
						}
				});
			tools.add(bImForeground);
			panel.add(tools);
			ret.setContentPane(panel);

			ret.pack();
			// The first image frame is placed just right of this panel.
			ret.setLocation(0, 0);

			return ret;
		}

	
	/**
	 * Re-derives control state after any change to the frame bookkeeping: tools need at least one
	 * non-iconified frame, and save and tracing need a current frame.
	 */
	private void componentVisibility()
		{
			floatingTools.setVisible(nFrames > 0);
			bSave.setEnabled(currentFrame != null);
			bTracingImage.setEnabled(currentFrame != null);
		}

	
	/**
	 * Numbers untitled images per editor instance, starting at 1, so each new untitled frame gets
	 * a distinct title.
	 */
	private int newImageCount = 1;

	/**
	 * Wraps the image in a GVectorImage, wires its mouse events to drawingAction and its frame
	 * events to the current-frame bookkeeping, then places and counts the frame. On any exception
	 * the trace is printed and null is returned, leaving nFrames unchanged.
	 */
	private JInternalFrame createInternalFrame(VectorImage image, String description)
		{
			try
				{
					if (description == null)
						description = "[New image-" + (newImageCount++) + "]";
					JInternalFrame ret = new JInternalFrame(description, true, true, true, true);
					final JLabel lPosition = new JLabel("  (0,0)");
					this.positionLabel = lPosition;

					final GVectorImage img = new GVectorImage(image);
					img.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
					// Current image and position label are set at once, so drawing works before
					// any activation event arrives.
					this.currentImage = img;

					img.addMouseListener(new MouseAdapter()
						{
							public void mouseClicked(MouseEvent e)
								{
								}

							
							public void mouseEntered(MouseEvent e)
								{
								}

							
							public void mouseExited(MouseEvent e)
								{
								}

							
							// Press and drag pass drawing=true and release and plain move pass
							// false, so the first true call starts a gesture, later true calls
							// update it and the false call ends it.
							public void mousePressed(MouseEvent e)
								{
									drawingAction(e.getX(), e.getY(), true, e.isShiftDown(),
										e.isAltDown());
								}

							
							public void mouseReleased(MouseEvent e)
								{
									drawingAction(e.getX(), e.getY(), false, e.isShiftDown(),
										e.isAltDown());
								}
						});

					img.addMouseMotionListener(new MouseMotionAdapter()
						{
							public void mouseDragged(MouseEvent e)
								{
									drawingAction(e.getX(), e.getY(), true, e.isShiftDown(),
										e.isAltDown());
								}

							
							public void mouseMoved(MouseEvent e)
								{
									drawingAction(e.getX(), e.getY(), false, e.isShiftDown(),
										e.isAltDown());
								}
						});

					JPanel big = new JPanel(new BorderLayout());
					big.add(img, BorderLayout.CENTER);
					big.setBorder(new LineBorder(Color.black, 1));

					JPanel mid = new JPanel(new FlowLayout());
					mid.add(big);

					Tools.makeReadable(bImBackground, img.getBackground());

					ret.addInternalFrameListener(new InternalFrameAdapter()
						{
							public void internalFrameActivated(InternalFrameEvent e)
								{
									currentFrame = ret;
									currentImage = img;
									positionLabel = lPosition;
									currentFrameLabel.setText(ret.getTitle());
									Tools.makeReadable(bImBackground, img.getBackground());
									componentVisibility();
								}

							
							public void internalFrameDeactivated(InternalFrameEvent e)
								{
									componentVisibility();
								}

							
							// An iconified frame stops being current and stops counting, so the
							// tools hide once every frame is iconified.
							public void internalFrameIconified(InternalFrameEvent e)
								{
									currentFrame = null;
									currentImage = null;
									positionLabel = null;
									nFrames--;
									componentVisibility();
								}

							
							public void internalFrameDeiconified(InternalFrameEvent e)
								{
									currentFrame = ret;
									currentImage = img;
									positionLabel = lPosition;
									Tools.makeReadable(bImBackground, img.getBackground());
									nFrames++;
									componentVisibility();
								}

							
							public void internalFrameClosing(InternalFrameEvent e)
								{
									// An iconified frame was counted out when it was iconified,
									// and closing a frame other than the current one leaves the
									// current one open.
									if (!ret.isIcon()) nFrames--;
									if (ret == currentFrame) tryCloseCurrentFrame();
									else componentVisibility();
								}
						});

					ret.getContentPane().add(new JScrollPane(mid), BorderLayout.CENTER);
					ret.getContentPane().add(lPosition, BorderLayout.SOUTH);

					ret.pack();

					// In embedded mode desktop is null and the frame is never added; construct
					// uses its content pane instead.
					if (desktop != null) desktop.add(ret);
					// New frames cascade 16 pixels down and right from the current frame, or start
					// right of the tool panel when none is current.
					if (currentFrame != null)
						ret.setLocation(
							(int) currentFrame.getLocation().getX() + 16,
							(int) currentFrame.getLocation().getY() + 16);
					else
						ret.setLocation(floatingTools.getWidth(), 0);
					nFrames++;
					return ret;
				}
			catch (Exception e)
				{
					e.printStackTrace();
				}

			return null;
		}

	
	/**
	 * Removes the current frame from the desktop, ignoring any failure, then clears the current
	 * references and repaints so the closed frame disappears.
	 */
	private void tryCloseCurrentFrame()
		{
			try
				{
					desktop.remove(currentFrame);
				}
			catch (Exception e)
				{
				}

			currentFrame = null;
			currentImage = null;
			desktop.repaint();

			componentVisibility();
		}

	
	private Color fgColor = Color.black;

	private boolean fill = false;

	/**
	 * Drawing modes 0 to 2 are passed straight to VectorObject as the shape kind; the 100-range
	 * values are editing modes, and MODE_NONE holds only briefly after cancelDrawing.
	 */
	private static final int MODE_NONE = -1,
		MODE_DRAW_RECT = 0,
		MODE_DRAW_ELLIPSE = 1,
		MODE_DRAW_LINE = 2,
		MODE_MOVE = 100,
		MODE_ERASE = 101,
		MODE_ROTATE = 102;

	private int mode = MODE_DRAW_RECT;

	/**
	 * Holds the press point of the gesture in progress, and is null between gestures.
	 */
	private int[] startCoord;

	/**
	 * The object's rotation at the press, which each drag offsets by the angle swept around its
	 * position.
	 */
	private double rotationStart;

	/**
	 * The object's position at the press; move adds the drag offset to this, not to the current
	 * position.
	 */
	private Point2D.Double positionStart;

	/**
	 * The object being drawn, moved or rotated; it is non-null only between a press that found or
	 * created an object and the matching release.
	 */
	private VectorObject currentObject;

	/**
	 * Handles every mouse event on the current image. The first drawing event records startCoord
	 * and picks or creates currentObject, later drawing events update it from the pointer, and a
	 * non-drawing event ends the gesture and repaints only if something changed.
	 */
	private void drawingAction(int x, int y, boolean drawing, boolean shift, boolean altDown)
		{
			// With no current frame, as after another frame was iconified or closed, the mouse
			// is ignored until a press activates the frame under it.
			if (currentImage == null) return;

			// The label shows 1-based pixel coordinates, so the top-left pixel reads (1,1).
			positionLabel.setText("  (" + (x + 1) + "," + (y + 1) + ")");

			boolean proceedRepaint = true;

			if (drawing)
				{
					if (mode == MODE_ROTATE)
						{
							if (currentObject == null)
								{
									startCoord = new int[] { x, y };
									currentObject = currentImage.getSource().findObjectAt(x, y);
									rotationStart = (currentObject != null ? currentObject.getRotation() : 0.0);
								}
							else
								{
									Point2D.Double pos = currentObject.getPosition();
									Point2D.Double p0 = new Point2D.Double(startCoord[0], startCoord[1]);
									Point2D.Double p1 = new Point2D.Double(x, y);
									double d0 = p0.distance(p1),
										d1 = p1.distance(pos),
										d2 = pos.distance(p0);
									int sign = new Line2D.Double(pos, p0).relativeCCW(p1);
									
									// The law of cosines gives the angle at the position between
									// the press point and the pointer. Both distances divide the
									// acos argument, so the rotation is left unchanged while the
									// pointer sits on the object's position or the press point
									// lies on it. relativeCCW yields -1, 0 or 1 and picks the turn
									// direction: -1 is clockwise on the screen, where rotation
									// grows. On the line through position and press point it
									// yields 0 and the rotation falls back to rotationStart.
									if (d1 != 0.0 && d2 != 0.0) currentObject.setRotation(rotationStart
										- sign * Math.toDegrees(Math.acos((d1*d1 + d2*d2 - d0*d0) / (2.0 * d1 * d2))));
									
									// Shift floors the rotation to a multiple of 9 degrees: 47
									// gives 47/0.9=52.2, then 5.22, floored to 5, then 50, then
									// 45.
									if (shift)
										{
											double r = currentObject.getRotation();
											r /= 0.9;
											r /= 10.0;
											r = Math.floor(r);
											r *= 10.0;
											r *= 0.9;
											currentObject.setRotation(r);
										}
								}
						}
					else if (mode == MODE_MOVE)
						{
							if (currentObject == null)
								{
									if (altDown)
										{
											// Alt snaps the press point to a 10-pixel grid, so
											// x=37 becomes 30.
											x = (int) (Math.floor(x / 10) * 10.0);
											y = (int) (Math.floor(y / 10) * 10.0);
										}
										
									startCoord = new int[] { x, y };
									currentObject = currentImage.getSource().findObjectAt(x, y);
									// The object keeps its offset to the pointer while it moves.
									if (currentObject != null) positionStart = currentObject.getPosition();
								}
							else
								{
									double dx = x - startCoord[0],
										dy = y - startCoord[1];
									if (altDown)
										{
											// Alt also snaps the drag offset, flooring toward
											// negative: dx=-7 gives floor(-0.7)=-1 and so -10.
											dx = Math.floor(dx / 10.0) * 10.0;
											dy = Math.floor(dy / 10.0) * 10.0;
										}
									Point2D.Double newPos = new Point2D.Double(positionStart.getX() + dx, positionStart.getY() + dy);
									currentObject.setPosition(newPos);
								}
						}
					else if (mode == MODE_ERASE)
						{
							// Erase has no gesture state; every press and drag event removes
							// whatever object lies under the pointer.
							currentObject = null;
							startCoord = null;
							VectorObject toErase = currentImage.getSource().findObjectAt(x, y);
							currentImage.getSource().removeObject(toErase);
						}
					else
						{
							if (currentObject == null)
								{
									if (altDown)
										{
											x = (int) (Math.floor(x / 10) * 10.0);
											y = (int) (Math.floor(y / 10) * 10.0);
										}
										
									startCoord = new int[] { x, y };
									// A zero-size object is added at the press so it is visible at
									// once; each drag then swaps it for a freshly sized one.
									currentObject = new VectorObject(mode,
										new Rectangle2D.Double(x, y, 0, 0), 0.0, fgColor, fill);
									currentImage.getSource().addObject(currentObject);
								}
							else
								{
									currentImage.getSource().removeObject(currentObject);

									int sX = startCoord[0],
										sY = startCoord[1];

									if (altDown)
										{
											sX = (int) (Math.floor(sX / 10) * 10.0);
											sY = (int) (Math.floor(sY / 10) * 10.0);
										}

									int xCanvas, yCanvas, wCanvas, hCanvas;
									// A line keeps a signed width and height from the start point,
									// so it can point in any direction.
									if (mode == MODE_DRAW_LINE)
										{
											xCanvas = sX;
											yCanvas = sY;
											wCanvas = x - sX;
											hCanvas = y - sY;
											
											if (altDown)
												{
													wCanvas = (int) (Math.floor(wCanvas / 10) * 10.0);
													hCanvas = (int) (Math.floor(hCanvas / 10) * 10.0);
												}
												
											// Shift zeroes the shorter component to make the line
											// horizontal or vertical: w=30 and h=-50 give w=0, a
											// vertical line; equal magnitudes are left unchanged.
											if (shift)
												{
													double w = Math.abs(wCanvas),
														h = Math.abs(hCanvas);
													if (w < h) wCanvas = 0;
													if (h < w) hCanvas = 0;
												}
										}
									else
										{
											// Rectangles and ellipses are normalized to a top-left
											// corner and non-negative size; l and t record that
											// the pointer lies left of or above the start.
											boolean l, t;
											if (x > sX)
												{
													xCanvas = sX;
													wCanvas = x - sX;
													l = false;
												}
											else
												{
													xCanvas = x;
													wCanvas = sX - x;
													l = true;
												}
												
											if (y > sY)
												{
													yCanvas = sY;
													hCanvas = y - sY;
													t = false;
												}
											else
												{
													yCanvas = y;
													hCanvas = sY - y;
													t = true;
												}

											if (altDown)
												{
													wCanvas = (int) (Math.floor(wCanvas / 10) * 10.0);
													hCanvas = (int) (Math.floor(hCanvas / 10) * 10.0);
												}

											// Shift makes a square anchored at the start corner.
											// With the pointer up-left, start (100,100) and
											// pointer (40,70) give x=40, w=60, y=70, h=30, so x
											// moves to 70 and w to 30, and the square spans 70 to
											// 100. Otherwise the shorter side grows when it
											// extends away from the start and the longer side
											// shrinks when it does not.
											if (shift)
												if (l && t && hCanvas < wCanvas)
													{
														xCanvas += wCanvas - hCanvas;
														wCanvas = hCanvas;
													}
												else if (l && t && wCanvas < hCanvas)
													{
														yCanvas += hCanvas - wCanvas;
														hCanvas = wCanvas;
													}
												else if (wCanvas < hCanvas)
													if (!l)
														wCanvas = hCanvas;
													else
														hCanvas = wCanvas;
												else if (hCanvas < wCanvas)
													if (!t)
														hCanvas = wCanvas;
													else
														wCanvas = hCanvas;
										}

									currentObject = new VectorObject(mode,
										new Rectangle2D.Double(xCanvas, yCanvas, wCanvas, hCanvas),
										0.0, fgColor, fill && mode != MODE_DRAW_LINE);
									currentImage.getSource().addObject(currentObject);
								}
						}
				}

			// A release or plain move ends the gesture. Rotate always resets and repaints; other
			// modes drop a still zero-size object, such as one from a click without a drag, so no
			// invisible objects stay in the image.
			if (!drawing)
				if (mode == MODE_ROTATE)
					{
						currentObject = null;
						startCoord = null;
						rotationStart = 0;
					}
				else if (currentObject != null)
					{
						if (currentObject.getBounds().getWidth() == 0 && currentObject.getBounds().getHeight() == 0)
							currentImage.getSource().removeObject(currentObject);
							
						startCoord = null;
						currentObject = null;
					}
				else
					proceedRepaint = false;

			try
				{
					if (proceedRepaint) currentImage.updateImage();
				}
			catch (Exception e)
				{
					JOptionPane.showMessageDialog(window, "Error", "Cannot draw image", JOptionPane.ERROR_MESSAGE);
				}
		}

	
	/**
	 * Forgets the gesture in progress without touching the image, so an object already added
	 * during a drag stays in it.
	 */
	private void cancelDrawing()
		{
			mode = MODE_NONE;
			startCoord = null;
			currentObject = null;
		}

	
	/**
	 * Prompts for width and height, defaulting to 640 by 480, and opens a white, empty image in a
	 * new frame. Any exception while reading the reply or building the frame is swallowed and
	 * leaves currentFrame as it was, which newImageDialog checks.
	 */
	private void bNew()
		{
			Object[] defaults = new Object[] { new Integer(640), new Integer(480) };
			String[] params = new String[] { "Width (px)", "Height (px)" };
			
			Frame oldDialogOwner = Tools.currentDialogOwner;
			// The prompt is owned by the main JFrame in standalone mode; with any other window, or
			// none yet, the owner is null.
			Tools.currentDialogOwner = (window instanceof JFrame ? (JFrame) window : null);
			
			Object[] response = PromptDialog.promptFor(null, "Define new image", defaults,
				params, true);
			try
				{
					// Concatenating with an empty string lets the reply values be Integer or
					// String before parsing.
					int width = Integer.parseInt("" + response[0]),
						height = Integer.parseInt("" + response[1]);
					Dimension d = new Dimension(width, height);
					
					JInternalFrame frame = createInternalFrame(
						new VectorImage(d, Color.white, new Vector()), null);
					if (frame != null)
						{
							currentFrame = frame;
							currentFrame.show();
						}
				}
			catch (Exception e)
				{
				}
				
			Tools.currentDialogOwner = oldDialogOwner;
		}

	
	/**
	 * Shows an open dialog, titles the frame with the file's canonical path or, if that fails, the
	 * file's string form, and passes the image read from it to open.
	 */
	private void bOpen()
		{
			JFileChooser chooser = new JFileChooser();
			chooser.showOpenDialog(window);

			String description;
			try
				{
					File file = chooser.getSelectedFile();
					description = file.getCanonicalPath();
				}
			catch (Exception e)
				{
					description = "" + chooser.getSelectedFile();
				}

			open(VectorImageIO.read(chooser.getSelectedFile()), description);
		}

	
	/**
	 * Ignores a null image; otherwise the description becomes the frame title, which bSave and
	 * bTracingImage later use as the chooser's starting path.
	 */
	private void open(VectorImage image, String description)
		{
			if (image == null) return;

			currentFrame = createInternalFrame(image, description);
			currentFrame.show();
		}

	
	/**
	 * Writes the current image's source to the chosen file. On success the frame title becomes the
	 * saved canonical path, and a false result from VectorImageIO.write shows an error instead.
	 */
	private void bSave()
		{
			if (currentImage == null || currentFrame == null) return;

			File file = new File(currentFrame.getTitle());

			JFileChooser chooser = new JFileChooser(file);
			chooser.showSaveDialog(window);

			if (!VectorImageIO.write(currentImage.getSource(), chooser.getSelectedFile()))
				JOptionPane.showMessageDialog(window, "Error", "Cannot write this file", JOptionPane.ERROR_MESSAGE);
			else
				{
					String description;

					try
						{
							File f = chooser.getSelectedFile();
							description = f.getCanonicalPath();
						}
					catch (Exception e)
						{
							description = "" + chooser.getSelectedFile();
						}

					currentFrame.setTitle(description);
				}
		}

	
	/**
	 * Works as a toggle: an existing tracing image is removed, otherwise one is loaded from the
	 * chosen file's path. A load failure shows an error and leaves no tracing image.
	 */
	private void bTracingImage()
		{
			if (currentImage == null || currentFrame == null) return;

			if (currentImage.getTracingImage() != null)
				{
					currentImage.setTracingImage(null);
					return;
				}

			File file = new File(currentFrame.getTitle());

			JFileChooser chooser = new JFileChooser(file);
			chooser.showOpenDialog(window);

			String description;

			try
				{
					File f = chooser.getSelectedFile();
					description = f.getCanonicalPath();
				}
			catch (Exception e)
				{
					description = "" + chooser.getSelectedFile();
				}

			try
				{
					ImageIcon icon = Tools.loadIcon(description);
					currentImage.setTracingImage(icon.getImage());
				}

			catch (Exception e)
				{
					JOptionPane.showMessageDialog(window, "Error", "Cannot read this file", JOptionPane.ERROR_MESSAGE);
				}
		}

	
	/**
	 * Applies a chosen background color to the current image and its button; JColorChooser returns
	 * null on cancel, which leaves everything unchanged.
	 */
	private void bImBackground()
		{
			if (currentImage == null) return;

			Color c = JColorChooser.showDialog(window, "Set background color", currentImage.getBackground());
			if (c != null)
				{
					currentImage.setBackground(c);
					Tools.makeReadable(bImBackground, c);
					currentFrame.repaint();
				}
		}

	
	/**
	 * The foreground color belongs to the editor rather than to an image, and only objects created
	 * afterwards take it.
	 */
	private void bImForeground()
		{
			Color c = JColorChooser.showDialog(window, "Set foreground color", fgColor);
			if (c != null)
				{
					fgColor = c;
					Tools.makeReadable(bImForeground, fgColor);
				}
		}

	
	/**
	 * Shadows javax.swing.JButton inside VIC, so every unqualified JButton in this class gets this
	 * flat style with no focus paint and a 3-pixel empty border.
	 */
	private class JButton extends javax.swing.JButton
		{
			public JButton(Icon icon)
				{
					super(icon);
					init();
				}

			
			public JButton(String label)
				{
					super(label);
					init();
				}

			
			private void init()
				{
					this.setFocusPainted(false);
					this.setBorder(new EmptyBorder(3, 3, 3, 3));
				}
		}
}
