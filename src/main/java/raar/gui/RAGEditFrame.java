/*
 * Modal dialog for editing a process's source code, with a line-number column beside the text. It
 * opens with the process's source, or with a blank PROCESS template when no process is given. OK
 * compiles the text, hands the result to the parent to replace the edited process and closes the
 * dialog. Save compiles the text and passes the result to the parent's saveProcess, leaving the
 * dialog open. A compile error in either case is shown through RAErrorReporter and the dialog
 * stays open; Cancel closes it without compiling.
 */
package raar.gui;

import guitools.GuiInit;
import guitools.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import raar.agent.process.RAProcess;
import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.language.compiler.RACompiler;

/**
 * Allows source code editing.
 */

class RAGEditFrame extends JDialog
{
    /**
     * Null when a new process is being written; it is passed as-is to replaceProcess as the
     * process being replaced.
     */
    private RAProcess process;
    private RAGEdit parent;
    
    private JButton okButton;
    private JButton saveButton;
    private JButton cancelButton;
    
    private JTextArea textArea;
    private JTextArea nrArea;
    
    private final String procString = "PROCESS \n"+
    "\n"+
    "INPUT\n"+
    "\n"+
    "OUTPUT\n"+
    "\n"+
    "REGISTER\n"+
    "\n"+
    "BEHAVIOR\n"+
    "\n"+
    "END";
    
    public RAGEditFrame(RAProcess process,RAGEdit parent)
    {
        super(RAGui.getCurrentGui(),"Source code editor",true);
        setSize(500,500);
        this.process = process;
        this.parent = parent;
        
        nrArea = new JTextArea();
        // Disabled so the number column cannot be edited or focused.
        nrArea.setEnabled(false);
        nrArea.setBackground(new Color(220,220,220));
        nrArea.setForeground(new Color(100,100,100));
        nrArea.setFont(GuiInit.FONT_MONO);
        
        textArea = new JTextArea();
        textArea.setBorder(new EmptyBorder(0,7,0,0));
        textArea.setFont(GuiInit.FONT_MONO);
        if(process != null)
        {
            textArea.setText(process.getSourceCode());
        }
        else
        {
            textArea.setText(procString);
        }
        // Position 8 is just after "PROCESS " in the template, where the name goes;
        // setCaretPosition needs the text to be at least 8 characters long.
        textArea.setCaretPosition(8);
        // Each caret move calls renumber, which handles typing, pasting and deleting lines alike.
        textArea.addCaretListener(new CaretListener()
        {
            public void caretUpdate(CaretEvent e)
            {
                renumber();
            }
        });
        renumber();
        
        okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    String source = textArea.getText();
                    addProcess(source);
                    // dispose is only reached if compiling and replacing both succeed, so a
                    // compile error leaves the dialog open with the text intact.
                    dispose();
                }
                catch(RAException ex)
                {
                    RAErrorReporter.showErr(ex);
                }
            }
        });
        saveButton = new JButton("Save");
        saveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // Unlike OK, this keeps the edited process in place and does not close the
                    // dialog.
                    RAProcess pr = RACompiler.compile(textArea.getText());
                    parent.saveProcess(pr);
                }
                catch(RAException ex)
                {
                    RAErrorReporter.showErr(ex);
                }
            }
        });
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        
        JPanel buttonPanel = new JPanel(new GridLayout(1,0,5,5));
        buttonPanel.setBorder(new EmptyBorder(5,5,5,5));
        buttonPanel.add(okButton);
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
        
        JPanel bPanel = new JPanel(new BorderLayout());
        bPanel.add(buttonPanel,BorderLayout.EAST);
        
        // Numbers and text share one panel inside a single scroll pane, so they scroll together.
        JPanel area = new JPanel(new BorderLayout());
        area.add(nrArea,BorderLayout.WEST);
        area.add(textArea,BorderLayout.CENTER);
        
        JScrollPane textScroll = new JScrollPane(area);
        getContentPane().add(textScroll,BorderLayout.CENTER);
        getContentPane().add(bPanel,BorderLayout.SOUTH);
        Tools.centerWindow(this);
    }
    
    private void addProcess(String source) throws RAException
    {
        // compile throws before replaceProcess runs, so the parent is unchanged when the source
        // does not compile.
        RAProcess pr = RACompiler.compile(source);
        parent.replaceProcess(process,pr);
    }
    
    /**
     * Rebuilds the line number column, only when the line count has changed.
     */
    private void renumber()
    {
        int lines = textArea.getLineCount();
        if(lines == nrArea.getLineCount()) return;
        String sLines = lines+"";
        nrArea.setRows(lines);
        // The column width is the digit count of the highest line number plus two.
        nrArea.setColumns(sLines.length()+2);
        String text = "";
        for(int i=1;i<=lines;i++)
        {
            String number = i+"";
            // Each number is right-aligned to the widest one plus one leading space: with 12
            // lines, "1" gets two spaces ("  1 ") and "12" gets one (" 12 ").
            for(int pad=0;pad<sLines.length()-number.length()+1;pad++)
                text += " ";
            text += number+" \n";
        }
        nrArea.setText(text);
        // validate lays the dialog out again, because the number column's rows and width may have
        // changed.
        validate();
    }
}
