/*
 * Modal Yes/No dialog asking whether to quit the application. Yes logs off and closes the
 * migration app when one was given, then ends the process with System.exit(0). No, or closing the
 * window, only hides the dialog.
 */
package com.bo.migration;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Show confirm exit dialog.
 */
public class ConfirmExit extends JDialog implements ActionListener {
    /**
     * Labels are resolved once when the class is initialized, so later locale changes do not reach
     * them.
     */
    private static String YES = LocMessages.label("MIGTOOL_YES");
    private static String NO = LocMessages.label("MIGTOOL_NO");

    private MigrationApp migapp = null;

    /*
     * Modal dialog asking the user to confirm exiting the application.
     */
    public ConfirmExit(JFrame parent, MigrationApp migapp) {
        // Passing true makes the dialog modal, so showing it blocks the caller until it is hidden
        // or the process exits.
        super(parent, true);
        this.migapp = migapp;
        setTitle(LocMessages.label("MIGTOOL_WINDOW_TITLE"));
        Container c = getContentPane();
        ((JComponent) c).setBorder(new EmptyBorder(10, 10, 10, 10));

        //Main dialog panel
        JPanel panel_main = new JPanel();
        panel_main.setLayout(new BoxLayout(panel_main, BoxLayout.Y_AXIS));
        // The glue comes first and takes the spare vertical space, so both rows sit below it.
        panel_main.add(Box.createVerticalGlue());

        //Content Panel first line
        JPanel panel_1 = new JPanel();
        // This one layout instance serves both rows, so its 10-pixel gap applies to both.
        FlowLayout flow = new FlowLayout();
        flow.setHgap(10);
        panel_1.setLayout(flow);
        //Icon
        JLabel img = new JLabel(MigrationUtilities.getIcon("warning.gif"));
        //Message
        Font def = getFont();
        Font f = new Font(def.getName(), def.getStyle(), def.getSize() + 1);
        JTextArea warning_mesg = new JTextArea(LocMessages.label("MIGTOOL_WINDOW_EXIT_MESSAGE"));
        warning_mesg.setLineWrap(true);
        warning_mesg.setFocusable(false);
        warning_mesg.setEditable(false);
        warning_mesg.setWrapStyleWord(true);
        warning_mesg.setBackground(getContentPane().getBackground());
        // The fixed preferred size gives the wrapping message a width to wrap against.
        warning_mesg.setPreferredSize(new Dimension(350, 35));
        warning_mesg.setFont(f);
        panel_1.add(img);
        panel_1.add(warning_mesg);
        panel_main.add(panel_1);

        //Content Panel second line
        JPanel panel_2 = new JPanel();
        panel_2.setLayout(flow);
        //Buttons
        JButton b1 = new JButton(YES);
        b1.setActionCommand("OK");
        b1.addActionListener(this);
        JButton b2 = new JButton(NO);
        b2.setActionCommand("NO");
        b2.addActionListener(this);
        panel_2.add(b1);
        panel_2.add(b2);
        panel_main.add(panel_2);

        //hide the dialog when closed
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        getContentPane().add(panel_main);

        pack();
        // Replaces the packed size with a fixed 500 by 150 window.
        setSize(500, 150);
        setResizable(false);
    }

    /*
    * The button callback function
    */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if ("OK".equalsIgnoreCase(cmd)) {
            // Without an app the cleanup is skipped, but the process still exits.
            if (migapp != null) {
                migapp.MigrationLogOff();
                migapp.close();
            }
            setVisible(false);
            System.exit(0);
        } else {
            setVisible(false);
        }
    }
}
