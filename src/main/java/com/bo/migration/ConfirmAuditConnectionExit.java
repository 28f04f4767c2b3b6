/*
 * Modal Yes/No dialog that shows the audit alert text beside a warning icon and records the
 * answer, which the caller reads with getStatus once the dialog is hidden. Yes sets the status to
 * true, No sets it to false, and either button hides the dialog.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Show audit connection exit confirmation dialog.
 */
public class ConfirmAuditConnectionExit extends JDialog implements ActionListener {
    /**
     * Labels are resolved once when the class is initialized, so later locale changes do not reach
     * them.
     */
    private static String YES = LocMessages.label("MIGTOOL_YES");
    private static String NO = LocMessages.label("MIGTOOL_NO");
    /**
     * The message shown is the alert text followed by the exit text.
     */
    private static String AUDIT_ALERT =LocMessages.label("MIGTOOL_AUDIT_ALERT_MESG") +LocMessages.label("MIGTOOL_AUDITALERT_EXIT");
    private static String AUDITALERT_EXIT=LocMessages.label("MIGTOOL_AUDITALERT_EXIT");
    private MigrationApp migapp = null;
    /**
     * Returned by getStatus; false until Yes is pressed, and set back to false by No.
     */
    private boolean status = false;

    /*
     * Modal dialog asking the user to confirm the audit alert.
     */
    public ConfirmAuditConnectionExit( JFrame parent, MigrationApp migapp) {
        // Passing true makes the dialog modal, so showing it blocks the caller until the dialog is
        // hidden.
        super(parent, true);
        this.migapp = migapp;
        setTitle(LocMessages.label("MIGTOOL_WINDOW_TITLE"));
        Container c = getContentPane();
        ((JComponent) c).setBorder(new EmptyBorder(10, 10, 15, 10));

        //Main dialog panel
        JPanel panel_main = new JPanel();
        BorderLayout main_grid = new BorderLayout();
        main_grid.setVgap(0);
        panel_main.setLayout(main_grid);

        //Content Panel first line
        JPanel panel_1 = new JPanel();
        FlowLayout flowLayout = new FlowLayout();
        // This one layout instance serves both the message row and the button row, so its 20-pixel
        // gap applies to both.
        flowLayout.setHgap(20);
        panel_1.setLayout(flowLayout);
        panel_main.add(panel_1, BorderLayout.NORTH);
        //Icon
        JLabel img = new JLabel(MigrationUtilities.getIcon("warning.gif"));
        panel_1.add(img);
        //Message
        Font def = getFont();
        Font f = new Font(def.getName(), def.getStyle(), def.getSize() + 1);

        // Closing the window only hides it and fires no action, so status keeps its last value,
        // which starts as false: a dismissal counts as No.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        getContentPane().add(panel_main, BorderLayout.WEST);
        JPanel textPanel = new JPanel();
        textPanel.setOpaque(MigrationUtilities.opaqueValue);
        textPanel.setLayout(new BorderLayout());
        // The fixed size gives the wrapping text area a width to wrap the message against.
        textPanel.setPreferredSize(new Dimension(350, 120));
        JTextArea lblMsg = new JTextArea(AUDIT_ALERT);
        lblMsg.setLineWrap(true);
        lblMsg.setFocusable(false);
        lblMsg.setEditable(false);
        lblMsg.setWrapStyleWord(true);
        lblMsg.setFont(f);
        // Uses the dialog background so the text area looks like a label.
        lblMsg.setBackground(getContentPane().getBackground());
        textPanel.add(lblMsg, BorderLayout.CENTER);
        panel_1.add(textPanel);
        //Content Panel second line
        JPanel panel_2 = new JPanel();
        panel_2.setLayout(flowLayout);
        panel_main.add(panel_2, BorderLayout.SOUTH);

        //Buttons
        JButton b1 = new JButton("   " + YES + "   ");
        // The Yes button sends OK, but actionPerformed treats any command other than NO or cancel
        // as Yes.
        b1.setActionCommand("OK");
        b1.addActionListener(this);
        JButton b2 = new JButton("   " + NO + "   ");
        b2.setActionCommand("NO");
        b2.addActionListener(this);
        panel_2.add(b1);
        panel_2.add(b2);

        pack();
        setResizable(false);
    }

    /*
    * The button callback function
    */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        // The match ignores case; every other command, including OK, sets the status to true.
        if ("NO".equalsIgnoreCase(cmd) || "cancel".equalsIgnoreCase(cmd) ) {
            setVisible(false);
            status = false;
        }else{
            setVisible(false);
            status = true;
        }
    }

    public boolean getStatus() {
        return status;
    }
}
