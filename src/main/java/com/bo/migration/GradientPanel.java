/*
 * Panel that paints over its normal background a vertical gradient from white at the top to nearly
 * black at the bottom, on every repaint.
 */
package com.bo.migration;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class GradientPanel extends JPanel {

    GradientPaint gp;

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Rebuilt on each paint so the gradient spans the panel's current height.
        gp = new GradientPaint(0f, 0f, Color.white, 0, (getBounds()).height - 1, new Color(1, 1, 1));
        ((Graphics2D) g).setPaint(gp);
        ((Graphics2D) g).fill(new Rectangle(0, 0, getBounds().width, getBounds().height));
    }
}
