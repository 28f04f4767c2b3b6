package com.bo.migration;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * Draws the destination category tree of the category chooser: each category gets a check box
 * that shows its check flag, before its icon and name. Home and the corporate root cannot be
 * checked and are drawn without a box.
 */
public class CategoryCellRenderer extends MigrationCellRenderer {

   private JCheckBox m_check = new JCheckBox();

   public CategoryCellRenderer() {
      super(new JTable().getDefaultRenderer(Object.class));
   }

   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded, boolean leaf, int row, boolean haveFocus) {
      Component ret = super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, leaf, row, haveFocus);
      if (!(value instanceof CategoryNode)) {
         return ret;
      }
      CategoryNode node = (CategoryNode) value;
      if (node.getName().equalsIgnoreCase(m_homeCategoryName) || node.getName().equalsIgnoreCase(LocMessages.label("MIGTOOL_CORPORATECATEGORIES"))) {
         return ret;
      }
      m_check.setSelected(node.isSelected());
      JComponent p = booleanComponent(m_check);
      p.setBackground(Color.white);
      p.add(ret);
      return p;
   }
}
