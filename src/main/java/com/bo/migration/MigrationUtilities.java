/*
 * Static helpers shared by the migration UI. They read and write webi.properties in the working
 * directory and load images from com/bo/migration/images on the classpath into one icon cache that
 * getIcon and getCompositeIcon both use. They also center windows, show modal dialogs, set enabled
 * or opaque state down a component tree, and lay out table columns and header icons.
 * isWindowsProcessRunning lists running hh.exe processes with tasklist and searches their lines
 * for a fixed text.
 */
package com.bo.migration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

public class MigrationUtilities
{
	/**
	 * Lazily created; plain icons are keyed by file name and composites by background + "_" +
	 * foreground.
	 */
	private static Hashtable m_icons; // cache for icons, accessed by getIcon

	public static final Color DARK = new Color(0xe4e4ec);
	public static final Color DARKER = new Color(0xd4d4dc);
	public static final Color LIGHT = new Color(0xececec);
	public static final Color BACK = new Color(0xf6f6fb);
	public static final Color BORDER = new Color(0x7e7e9d);

	public static boolean opaqueValue = true;

	private final static Logger m_logger = Logger.getLogger(MigrationUtilities.class);

	/**
	 * The relative name resolves against the working directory; if loading fails an empty
	 * Properties is returned and an error logged.
	 */
	public static Properties loadProperties()
	{
		Properties p = new Properties();
		try
		{
			p.load(new FileInputStream("webi.properties"));
		}
		catch (Exception e)
		{
			m_logger.error("file webi.properties could not be found.");
		}
		return p;
	}

	public static void saveProperties(Properties p)
	{
		try
		{
			// Rewrites the whole file from p with that text as the header comment; failures are
			// only logged.
			p.store(new FileOutputStream("webi.properties"), "Report Migration Utility");
		}
		catch (Exception e)
		{
			m_logger.error("file webi.properties could not be saved.");
		}
	}

	/**
	 * Load icons from the current jar. Icons are cached in m_icons.
	 */
	public static ImageIcon getIcon(String name)
	{
		if (m_icons == null) m_icons = new Hashtable();
		ImageIcon icon = (ImageIcon) m_icons.get(name);
		if (icon != null) return icon;

		try
		{
			// A missing image ends in the catch, returns null and caches nothing.
			icon = new ImageIcon(MigrationTool.class.getClassLoader()
					.getResource("com/bo/migration/images/" + name));
			// Cached only once the image URL was found, so later calls skip the class loader
			// lookup.
			m_icons.put(name, icon);
			return icon;
		}
		catch (Exception e)
		{
			m_logger.debug("Image " + name + " not from in com/bo/migration/images.");
		}
		return null;
	}

	/**
	 * The result depends only on whether the class loader finds the resource: a missing one makes
	 * getPath throw, prints the trace and gives false. Constructing the File checks nothing on
	 * disk.
	 */
	public static boolean filexists(String Name)
	{
		try
		{
			new File(MigrationTool.class.getClassLoader().getResource(
					"com/bo/migration/images/" + Name).getPath());
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns true when no line of the listing contains REPORT CONVERSION TOOL in any case, false
	 * when at least one does, and true on any exception.
	 */
	public static boolean isWindowsProcessRunning()
	{
		try
		{
			String strCmd = null;
			Process p = null;
			String imageName = "hh.exe";

			// Lists running hh.exe processes in verbose form, without a header line, one process
			// per line.
			strCmd = "tasklist /V /NH /FI \"IMAGENAME eq " + imageName + "\" /FI \"STATUS eq running\"";

			// exec runs only if the command text matches this pattern; if not, p stays null,
			// reading from it throws, and the catch returns true.
			if (strCmd.matches("^[A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$"))
			{
				// run the command
				p = Runtime.getRuntime().exec(strCmd);
			}
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
			String inputLine = null;
			int i = 0;
			// reading output stream of the command
			while ((inputLine = stdInput.readLine()) != null)
			{
				// Upper-casing with Locale.ENGLISH keeps the match independent of the default
				// locale's case rules.
				if (inputLine.toUpperCase(Locale.ENGLISH).indexOf("REPORT CONVERSION TOOL") != -1)
				{
					i++;
				}
			}
			stdInput.close();
			if (i == 0)
			{
				return true;
			}
			else if (i < 1)
			{
				return false;
			}
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Builds an icon by drawing foreground over background. Icons are cached in m_icons.
	 */
	public static ImageIcon getCompositeIcon(String background, String foreground)
	{
		if (m_icons == null) m_icons = new Hashtable();
		ImageIcon icon = (ImageIcon) m_icons.get(background + "_" + foreground);
		if (icon != null) return icon;

		try
		{
			// If either image is missing, getIcon returns null, this line throws, and the method
			// returns null without caching anything.
			Image backgroundImage = getIcon(background).getImage();
			Image foregroundImage = getIcon(foreground).getImage();
			// combine the two images
			BufferedImage bufferedImage = new BufferedImage(backgroundImage.getWidth(null),
					backgroundImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			// The canvas takes the background's size and both images are drawn unscaled at the
			// top-left corner, so a larger foreground is clipped.
			bufferedImage.getGraphics().drawImage(backgroundImage, 0, 0, null);
			bufferedImage.getGraphics().drawImage(foregroundImage, 0, 0, null);
			// store the icon
			ImageIcon newIcon = new ImageIcon(bufferedImage);
			m_icons.put(background + "_" + foreground, newIcon);
			return newIcon;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Dispatches a COMPONENT_RESIZED event (id 101) to the window w, with w as its source (the window's
	 * listeners, such as its input context, take the source for a window).
	 */
	public static void refresh(Window w, Component c)
	{
		w.dispatchEvent(new ComponentEvent(w, ComponentEvent.COMPONENT_RESIZED));
	}

	/**
	 * Center a window on its parent or it will be centered on screen if parent is null.
	 */
	public static void center(Window parent, Window win)
	{
		Dimension d = win.getSize();
		Dimension p;
		Point pos;
		if (parent == null)
		{
			p = Toolkit.getDefaultToolkit().getScreenSize();
			pos = new Point(0, 0);
		}
		else
		{
			p = parent.getSize();
			pos = parent.getLocationOnScreen();
		}
		// Offsets the window by half the size difference, e.g. a 200x100 window on an 800x600
		// parent at (100, 50) lands at (400, 300); a window larger than the parent gets a negative
		// offset. With a parent, getLocationOnScreen requires it to be showing.
		win.setLocation(pos.x + (p.width - d.width) / 2, pos.y + (p.height - d.height) / 2);
	}

	/**
	 * Recursively sets the enabled state of the component and all its subcomponents.
	 */
	public static void setComponentEnabled(Component c, boolean enable)
	{
		c.setEnabled(enable);
		if (!(c instanceof Container)) return;
		Component[] cc = ((Container) c).getComponents();
		if (cc == null) return;
		for (int i = 0; i < cc.length; i++)
			setComponentEnabled(cc[i], enable);
	}

	/**
	 * Recursively sets the opacity of the component and all its subcomponents.
	 */
	public static void setComponentOpaque(JComponent c, boolean opaque)
	{
		c.setOpaque(opaque);
		if (!(c instanceof Container)) return;
		Component[] cc = c.getComponents();
		if (cc == null) return;
		for (int i = 0; i < cc.length; i++)
		{
			// Children that are not JComponents, and everything below them, are left untouched.
			if (cc[i] instanceof JComponent) setComponentOpaque((JComponent) cc[i], opaque);
		}

	}

	/**
	 * Shows a modal error window.
	 */
	public static void error(JFrame parent, String code, Exception e)
	{
		ErrorWindow w = new ErrorWindow(parent, code, e);
		center(parent, w);
		w.setVisible(true);
		// setVisible blocks only for a modal window; dispose then runs once it is closed.
		w.dispose();
	}

	public static void AlertBox(JFrame parent, MigrationApp migapp, String drive)
	{
		AlertMessage w = new AlertMessage(parent, migapp, drive);
		center(parent, w);
		w.setVisible(true);
		w.dispose();
	}

	/**
	 * Shows a modal overwrite window.
	 */
	public static int overwrite(JFrame parent, String code)
	{
		OverwriteWindow w = new OverwriteWindow(parent, code);
		center(parent, w);
		w.setVisible(true);
		w.dispose();
		// The choice is read after dispose, so the window object has to keep the choice it
		// recorded.
		return w.getChoice();
	}

	/**
	 * Shows a modal overwrite message.
	 */
	public static int overwritemessage(JFrame parent, String code)
	{
		OverwriteMessage w = new OverwriteMessage(parent, code);
		center(parent, w);
		w.setVisible(true);
		w.dispose();
		return w.getChoice();
	}

	/**
	 * Shows a modal Warning message.
	 */
	public static int warningMessage(JFrame parent, String code)
	{
		WarningMessage w = new WarningMessage(parent, code);
		center(parent, w);
		w.setVisible(true);
		w.dispose();
		return w.getChoice();
	}

	/**
	 * Set table columns headers and column sizes.
	 */
	public static void setTableColumns(JTable table, DefaultTableModel model, String[] columns, int[] widths,
			TableCellRenderer renderer)
	{
		int w = 0;
		int maxSize = 0;
		// Clears rows and columns first, so any data in the model is lost; widths needs at least
		// as many entries as columns.
		model.setRowCount(0);
		model.setColumnCount(0);
		for (int i = 0; i < columns.length; i++)
		{
			// The header is the localized label for the key, or the key itself when the label
			// comes back empty.
			String s = LocMessages.label(columns[i]);
			model.addColumn(s.length() == 0 ? columns[i] : s);
			maxSize = widths[i];
		}
		for (int i = 0; i < columns.length; i++)
		{
			// Relies on the table having rebuilt its column model from model.addColumn, as JTable
			// does when it creates columns from the model, so view column i is column i.
			TableColumn tc = table.getColumnModel().getColumn(i);
			tc.setPreferredWidth(widths[i]);
			tc.setWidth(widths[i]);
			// A minimum width equal to the preferred width keeps columns from shrinking below the
			// given widths.
			tc.setMinWidth(widths[i]);
			tc.setCellRenderer(renderer);
			w += widths[i];
		}
		// Viewport width is the sum of widths with a fixed height of 200, e.g. widths {100, 50}
		// give 150 x 200.
		table.setPreferredScrollableViewportSize(new Dimension(w, 200));
	}

	/**
	 * Set table custom columns icons.
	 */
	public static void setTableColIcons(JTable table, DefaultTableModel model, String[] columns, int[] widths,
			String[] colIcons, TableCellRenderer rowRenderer, TableCellRenderer colRenderer)
	{
		ImageIcon iCon;
		JLabel label;

		// colIcons needs an entry for each table column; an empty string leaves that column's
		// header unchanged.
		int colCount = table.getColumnCount();
		Border headerBorder = UIManager.getBorder("TableHeader.cellBorder");

		for (int i = 0; i < colCount; i++)
		{
			TableColumn tc = table.getColumnModel().getColumn(i);

			if (!colIcons[i].equals(""))
			{
				iCon = MigrationUtilities.getIcon(colIcons[i] + ".gif");

				// A header with no text centers the icon alone; otherwise the icon sits left of
				// the text.
				if (tc.getHeaderValue().toString().equals(""))
				{
					label = new JLabel(tc.getHeaderValue().toString(), iCon, SwingConstants.CENTER);
				}
				else
				{
					label = new JLabel(tc.getHeaderValue().toString(), iCon, SwingConstants.LEFT);
				}

				label.setBorder(headerBorder);
				tc.setHeaderRenderer(colRenderer);
				// The header value becomes the JLabel itself, so colRenderer must accept a JLabel
				// as its value.
				tc.setHeaderValue(label);
			}

		}
	}
}
