/*
 * Modal dialog showing a warning icon, a message looked up from the given label code, and four
 * buttons: YES, YESFORALL, NO and NOFORALL. Pressing one maps its action command by reflection to
 * a static int of MigrationConstants.OVERWRITE, stores it and hides the dialog; the caller,
 * blocked while it is shown, then reads getChoice.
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
 * Boite de dialogue affichee en cas de probleme lors d'un execution
 */
public class OverwriteWindow extends JDialog implements ActionListener {

  private static String YES = LocMessages.label("MIGTOOL_YES");
  private static String YESFORALL = LocMessages.label("MIGTOOL_YESFORALL");
  private static String NO = LocMessages.label("MIGTOOL_NO");
  private static String NOFORALL = LocMessages.label("MIGTOOL_NOFORALL");

  private int m_choice;

  /** Creates a new instance of OverwriteWindow */

  public OverwriteWindow(JFrame f, String code) {

    // The true flag makes the dialog modal, so the caller's setVisible(true) waits until a button
    // or the close box hides it.
    super(f, true);

    setTitle(LocMessages.label("MIGTOOL_ALERT_OPEN_TITLE"));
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
    // code is a message key passed through LocMessages.label, as the button texts are.
    p.add(new JLabel(LocMessages.label(code)), BorderLayout.CENTER );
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

     b = new JButton(YESFORALL);
      b.setActionCommand("YESFORALL");
      b.addActionListener(this);
      pp.add(b);
        
    b = new JButton(NO);
    b.setActionCommand("NO");
    b.addActionListener(this);
    pp.add(b);
      b = new JButton(NOFORALL);
      b.setActionCommand("NOFORALL");
      b.addActionListener(this);
      pp.add(b);
    
    // The close box just hides the dialog, so getChoice returns the earlier value, 0 on a fresh
    // dialog.
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

    pack();

    Dimension d = getSize();
    // Width capped at 500 after pack; the height stays as packed.
    d.width = Math.min(d.width, 500);
    setSize (d);
    setResizable(false);

  }

    public void actionPerformed(ActionEvent e) {

        try {
          // A command such as "NOFORALL" is read as the field of the same name; a failed lookup
          // prints the trace and leaves m_choice unchanged, and the dialog still hides.
          m_choice = Class.forName(MigrationConstants.class.getName()+"$OVERWRITE").getField(e.getActionCommand()).getInt(null);
        } catch (Exception e1) {
          e1.printStackTrace();
        }
        setVisible(false);
    }

    /** renvoi la option choisie parmi 
     *  OVERWRITE:YES
     *  OVERWRITE:YESFORALL
     *  OVERWRITE:NO
     *  OVERWRITE:NOFORALL;
     */
    public int getChoice() {
      return m_choice;
    }
    
    
}
