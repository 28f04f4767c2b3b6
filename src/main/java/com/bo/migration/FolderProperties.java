/*
 * Modal, non-resizable dialog that lists a folder's id, name, creation date, owner id, owner name
 * and document count, with a single OK button that hides it. All values are read once in the
 * constructor, so the dialog shows the folder as it was when built.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class FolderProperties extends JDialog implements ActionListener {

    private static final String OK = "OK";

    public FolderProperties(JFrame frame, Folder folder, MigrationApp migApp) {
        super(frame, true);
        setTitle(LocMessages.label("MIGTOOL_FOLDERPROP_TITLE"));
        // Closing the window only hides the dialog, the same as the OK button, rather than
        // disposing it.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        Container c = getContentPane();
        ((JComponent) c).setBorder(new EmptyBorder(10, 10, 10, 10));
        c.setLayout(new BorderLayout());
        JPanel p = new JPanel(new BorderLayout(8, 4));
        p.setOpaque(false);
        c.add(p, BorderLayout.CENTER);
        // Two six-row grids side by side hold captions in the west column and values in the
        // centre; rows line up by insertion order, so a new property needs a caption and a value
        // added at the same position and both row counts raised.
        JPanel pp = new JPanel(new GridLayout(6, 1));
        pp.setOpaque(false);
        pp.add(new JLabel(LocMessages.label("MIGTOOL_CATPROP_ID")));
        pp.add(new JLabel(LocMessages.label("MIGTOOL_CATPROP_NAME")));
        pp.add(new JLabel(LocMessages.label("MIGTOOL_CATPROP_DATE")));
        pp.add(new JLabel(LocMessages.label("MIGTOOL_CATPROP_OWNERID")));
        pp.add(new JLabel(LocMessages.label("MIGTOOL_CATPROP_OWNERNAME")));
        pp.add(new JLabel(LocMessages.label("MIGTOOL_CATPROP_DOCCOUNT")));
        p.add(pp, BorderLayout.WEST);
        pp = new JPanel(new GridLayout(6, 1));
        pp.setOpaque(false);
        pp.add(new JLabel(String.valueOf(folder._id)));
        pp.add(new JLabel(folder._name));
        pp.add(new JLabel(folder.getCreationDate().toString()));
        pp.add(new JLabel(String.valueOf(folder.getOwnerId())));
        pp.add(new JLabel(folder.getOwnerName()));
        pp.add(new JLabel(String.valueOf(folder.getDocCount())));
        p.add(pp, BorderLayout.CENTER);
        p = new JPanel(new BorderLayout());
        p.setOpaque(false);
        pp = new JPanel(new FlowLayout());
        pp.setOpaque(false);
        JButton b = new JButton(LocMessages.label("MIGTOOL_OK"));
        b.setActionCommand(OK);
        b.addActionListener(this);
        pp.add(b);
        p.add(pp, BorderLayout.EAST);
        c.add(p, BorderLayout.SOUTH);
        // To prevent resizing
        setResizable(false);
        // Packing last sizes the fixed-size dialog to the finished content.
        pack();
    }

    /**
     * The OK button is the only component registered here, so any action simply hides the dialog
     * and ends the modal wait of whoever showed it.
     */
    public void actionPerformed(ActionEvent e) {
        setVisible(false);
    }

}
