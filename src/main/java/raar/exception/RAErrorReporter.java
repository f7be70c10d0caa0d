/*
 * Shows a modal message dialog for an error or for plain text, built anew on each showErr call
 * unless the report flag is off. The dialog holds the message, a Details button that swaps in the
 * stack trace when one was captured, and a Clean up button that reports memory use before and
 * after a garbage collection. Static fields hold the newest dialog, its text area, buttons and
 * texts, and the button and key listeners work through them. setOwner sets the parent frame for
 * dialogs built after it.
 */
package raar.exception;

import guitools.GuiInit;
import guitools.Tools;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import raar.language.compiler.RAStringTool;

public class RAErrorReporter extends JDialog
{
    /**
     * When false, every showErr call returns without building a dialog.
     */
    public static boolean report = true;

    /**
     * Listeners close the dialog through this field, so they act on whichever dialog was built
     * last.
     */
    private static RAErrorReporter me;
    private static JFrame owner;
    private static JTextArea err;

    public static void setOwner(JFrame owner)
    {
        RAErrorReporter.owner = owner;
    }

    public static void showErr(Throwable e)
    {
        // The title is the tail of the exception's class name after "."; a null or blank message
        // is replaced by the constructor's default text.
        showErr(RAStringTool.tailOfString(e.getClass().getName(), "."), e.getMessage(), e);
    }

    public static void showErr(String title, String message)
    {
        showErr(title, message, null);
    }

    private static void showErr(String title, String message, Throwable e)
    {
        if (!report) return;
        new RAErrorReporter(title, message, e);
        if (okBtn != null) okBtn.requestFocus();
    }

    private static JButton okBtn = null;
    private static JButton debugBtn = null;
    private static Throwable error;
    private static String errorMessage;
    private static String details;
    private boolean detailed = false;

    private RAErrorReporter(String title, String errMessage, Throwable err2)
    {
        super(owner, "Message", true);
        // A blank title keeps the default "Message" title given to the superclass.
        if (title.trim().length() > 0) setTitle(title);
        error = err2;
        errorMessage = errMessage;
        // A null or whitespace-only message gets a generic text, so the dialog never shows an
        // empty area.
        if (errorMessage == null || errorMessage.trim().length() == 0)
            errorMessage = "Sorry, an error occurred but it didn't contain any detailed information. This might mean:\n\n1) The program will crash - it might continue functioning but since we didn't catch this error, it might be quite fatal...\n2) There is a bug in our program - if so please don't kill us;)";

        me = this;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        err = new JTextArea();
        err.setLineWrap(true);
        err.setWrapStyleWord(true);
        err.setCaretPosition(0);
        err.setEditable(false);
        err.setBorder(null);
        err.setBackground(SystemColor.control);
        err.setFont(GuiInit.FONT);
        // Any key pressed while the text area has focus closes the dialog, as the label below
        // promises.
        err.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e)
            {
                me.dispose();
            }
        });
        err.setText(errorMessage);

        // The trace is printed to "dummy.tmp" in the working directory and read back line by line.
        // The loop starts with an empty line, so details begins with "\n". With no throwable, the
        // printStackTrace call fails, the exception is ignored, and details stays "".
        details = "";
        try
        {
            err2.printStackTrace(new PrintStream(new FileOutputStream("dummy.tmp")));
            FileReader in = new FileReader("dummy.tmp");
            BufferedReader in2 = new BufferedReader(in);
            String line = "";
            while (line != null)
            {
                details += line + "\n";
                line = in2.readLine();
            }

            in2.close();
            in.close();

        }
        catch (Exception err3)
        {

        }

        Container window = getContentPane();
        window.setLayout(new BorderLayout(1, 1));

        JPanel textPanel = new JPanel(new BorderLayout());
        textPanel.setBorder(new EmptyBorder (5, 5, 5, 5));
        JScrollPane sp = new JScrollPane(err);
        sp.setBorder(null);
        textPanel.add(sp, BorderLayout.CENTER);
        JLabel lab = new JLabel("Press a key or click OK to continue.");
        lab.setBorder(new EmptyBorder(10, 0, 0, 0));
        lab.setFont(GuiInit.FONT_BOLD);
        textPanel.add(lab, BorderLayout.SOUTH);
        window.add(textPanel, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new GridLayout(1, 0, 5, 5));
        buttons.setBorder(new EmptyBorder(5, 5, 5, 5));

        okBtn = new JButton("OK");
        okBtn.addActionListener (new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                me.dispose();
            }
        }
        );
        buttons.add(okBtn);

        debugBtn = new JButton("Details...");
        debugBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Toggles between the wrapped message and the unwrapped trace, and resets the
                // caret so both views show from the top.
                if (detailed)
                {
                    debugBtn.setText("Details...");
                    err.setLineWrap(true);
                    err.setText(errorMessage);
                    err.setCaretPosition(0);
                }
                else
                {
                    debugBtn.setText("No details");
                    err.setLineWrap(false);
                    err.setText(details);
                    err.setCaretPosition(0);
                }
                detailed = !detailed;
            }
        });
        // The Details button appears only when there is a throwable and its trace was read as
        // non-blank text.
        if (err2 != null && details.trim().length() != 0) buttons.add(debugBtn);

        JButton cleanUp = new JButton("Clean up");
        cleanUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Memory is sampled before and after System.gc, so the two blocks of text show
                // what the collection freed.
                Runtime r = Runtime.getRuntime();
                long freeMem1 = r.freeMemory(),
                     totalMem1 = r.totalMemory();
                System.gc();
                long freeMem2 = r.freeMemory(),
                     totalMem2 = r.totalMemory();

                // Each number is padded to nine integer digits, so the columns line up; in an
                // English locale 1234567 is shown as 001,234,567.
                NumberFormat format = NumberFormat.getInstance();
                format.setMinimumIntegerDigits(9);
                format.setMaximumIntegerDigits(9);

                err.setLineWrap(true);
                err.setText(
                    "JVM memory before cleanup:\n" +
                    "\t" + format.format(totalMem1) + " bytes total\n" +
                    "\t" + format.format(freeMem1) + " bytes free\n" +
                    "\t" + format.format(totalMem1 - freeMem1) + " bytes in use\n\n" +
                    "JVM memory after cleanup:\n" +
                    "\t" + format.format(totalMem2) + " bytes total\n" +
                    "\t" + format.format(freeMem2) + " bytes free\n" +
                    "\t" + format.format(totalMem2 - freeMem2) + " bytes in use"
                );

                err.setCaretPosition(0);
            }
        });
        buttons.add(cleanUp);

        JPanel buttonsPanel = new JPanel(new BorderLayout());
        buttonsPanel.add(buttons, BorderLayout.EAST);
        buttonsPanel.add(new JSeparator(), BorderLayout.NORTH);
        buttonsPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
        window.add(buttonsPanel, BorderLayout.SOUTH);

        // show() on this modal dialog blocks until it is disposed by OK, a key press or closing
        // the window.
        setSize(300, 270);
        Tools.centerWindow(this);
        show();
    }
}
