/*
 * Modal dialog showing a warning icon and a message built around a file name, with YES and NO
 * buttons. A button's action command is resolved by reflection to a static int of
 * MigrationConstants.OVERWRITE, stored, and the dialog hidden; the caller shows the dialog, which
 * blocks, then reads getChoice.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Boite de dialogue qui ameinera le message pour confimer 
 */
public class OverwriteMessage extends JDialog implements ActionListener {

  private static String YES = LocMessages.label("MIGTOOL_YES");
  private static String YESFORALL = LocMessages.label("MIGTOOL_YESFORALL");
  private static String NO = LocMessages.label("MIGTOOL_NO");
  private static String NOFORALL = LocMessages.label("MIGTOOL_NOFORALL");

  private int m_choice;

  /** Creates a new instance of OverwriteMessage */

  public OverwriteMessage(JFrame f, String fileName) {

    super(f, true);

    setTitle(LocMessages.label("MIGTOOL_WINDOW_TITLE"));
    Container c;
    JPanel p;

    c =getContentPane();
    c.setLayout(new BorderLayout(8, 8));
    ((JComponent)c).setBorder(new EmptyBorder(10, 10, 10, 10));

    p = new JPanel(new BorderLayout(8, 8));
    p.setOpaque(MigrationUtilities.opaqueValue);
    PanelImage pi = new PanelImage(MigrationUtilities.getIcon("warning.gif"));
    pi.setOpaque(MigrationUtilities.opaqueValue);
    p.add(pi, BorderLayout.WEST);
    // The message joins the MIGTOOL_MENU_FILE label, the file name and the MIGTOOL_FILE_ALREADY
    // label with spaces.
    p.add(new JLabel( LocMessages.label("MIGTOOL_MENU_FILE")+" "+fileName+" "+ LocMessages.label("MIGTOOL_FILE_ALREADY")), BorderLayout.CENTER );
    c.add(p, BorderLayout.NORTH );

    p = new JPanel(new BorderLayout(8, 8));
    p.setOpaque(MigrationUtilities.opaqueValue);
    c.add(p, BorderLayout.SOUTH );

    JPanel pp = new JPanel( new FlowLayout());
    pp.setOpaque(MigrationUtilities.opaqueValue);
    p.add(pp, BorderLayout.EAST);
    JButton b;
    b = new JButton(YES);
    b.setActionCommand("YES");
    b.addActionListener(this);
    pp.add(b);
    b = new JButton(NO);
    b.setActionCommand("NO");
    b.addActionListener(this);
    pp.add(b);

    // Closing the window only hides it and leaves m_choice as it was, which is 0 on a fresh
    // dialog.
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

    pack();

    Dimension d = getSize();
    // Keeps the packed height but caps the width at 500 pixels; a packed width of 640 becomes 500.
    d.width = Math.min(d.width, 500);
    setSize (d);
    setResizable(false);

  }

    public void actionPerformed(ActionEvent e) {

        try {
          // The command text, such as "NO", must name a public static int field of the nested
          // OVERWRITE class; if the lookup fails the trace is printed, m_choice keeps its old
          // value and the dialog still hides.
          m_choice = Class.forName(MigrationConstants.class.getName()+"$OVERWRITE").getField(e.getActionCommand()).getInt(null);
        } catch (Exception e1) {
          e1.printStackTrace();
        }
        setVisible(false);
    }

    /** renvoi la option choisie parmi 
     *  OVERWRITE:YES
     *  OVERWRITE:NO
     */
    public int getChoice() {
      return m_choice;
    }

}
