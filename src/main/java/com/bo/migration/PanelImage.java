package com.bo.migration;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class PanelImage extends JPanel {

  /** indique qu'on veut etendre l'image a la taille du panel */
  public static final int EXTEND = 0;

  /** indique qu'on veut mosaiquer l'image dans le panel */
  public static final int MOSAIC = 1;

  /** indique qu'on veut afficher l'image dans sa taille centree dans le panel */
  public static final int SIMPLE = 2;

  /** image qui sera affichee dans le panel
   */
  private ImageIcon m_image;

  /** type de traitement
   *  EXTEND, MOSAIC ou SIMPLE
   */
  private int m_type;

  public PanelImage(ImageIcon img) {
    // By default the image is stretched to the panel size.
    this(img, EXTEND);
  }

  public PanelImage(ImageIcon img, int type) {
    m_type = type;
    m_image = img;
    // img must not be null. The preferred size is the icon's natural size.
    setPreferredSize(new Dimension(img.getIconWidth(), img.getIconHeight()));
  }

  public void setIcon(ImageIcon img) {
    m_image = img;
    repaint(0);
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Nothing is drawn while the panel is off screen.
    if (g == null || !isShowing())
      return;
    Dimension d = getSize();
    switch(m_type) {
      case EXTEND: g.drawImage(m_image.getImage(), 0, 0, d.width, d.height, null);
                   break;
      // Tiles start at the top-left corner. Icon width and height must be positive, or the step is
      // 0 and the loop never ends.
      case MOSAIC: for(int y=0; y<d.height; y+=m_image.getIconHeight())
                      for(int x=0; x<d.width; x+=m_image.getIconWidth())
                         m_image.paintIcon(this, g, x, y);
                   break;
      // Centred at natural size: a 100 px panel with a 40 px icon gives x = (100 − 40) / 2 = 30. A
      // larger icon gets a negative offset and is cropped evenly. Any other type draws nothing.
      case SIMPLE: g.drawImage(m_image.getImage(),
                               (d.width-m_image.getIconWidth())/2, (d.height-m_image.getIconHeight())/2,
                               m_image.getIconWidth(), m_image.getIconHeight(),
                               null
                               );
                  break;
    }
  }

}
