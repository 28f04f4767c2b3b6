package com.bo.migration;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Panel of the given size filled with an image repeated as tiles (a texture).
 */
public class GUITexturePanel extends PanelImage {

  public GUITexturePanel(int width, int height, Image pattern) {
    super(new ImageIcon(pattern), MOSAIC);
    setPreferredSize(new Dimension(width, height));
  }
}
