package com.bo.migration;

import com.bo.rcomp.util.ColorDecoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

@SuppressWarnings({ "serial", "restriction" })
public class AboutBox extends JDialog implements ActionListener {
	/*
	 * OK action command
	 */
	private static String OK = "OK";

	/**
	 * Constructor
	 * 
	 * @param f
	 */
	public AboutBox(JFrame f) {
		// Passing true makes the dialog modal, so showing it blocks input to the owner frame until
		// the dialog is hidden.
		super(f, true/* modal */);
		Container c = getContentPane();
		setMaximumSize(new Dimension(500, 600));
		setTitle(LocMessages.label("MIGTOOL_ABOUT_TITLE"));

		JPanel main = new JPanel(new BorderLayout());
		main.setBackground(Color.WHITE);

		Image aboutImg = MigrationUtilities.getIcon(
				"about_box_report_conversion_tool.gif").getImage();
		Image patternImg = MigrationUtilities.getIcon("aboutbox_pattern.gif")
				.getImage();

		Image logo = MigrationUtilities.getIcon("aboutbox_sapbobj_logo.png")
				.getImage();
		JLabel logoLabel = new JLabel(new ImageIcon(logo));

		logoLabel.setBorder(new EmptyBorder(10, 0, 0, 10));

		logoLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

		JLabel _imgViewer = new JLabel(new ImageIcon(aboutImg));

		JTextPane textPane = new JTextPane();

		setBackground(Color.white);
		textPane.setEditable(false);
		textPane.setContentType("text/html");
		StringBuffer copyrightContent = new StringBuffer();
		copyrightContent
				.append("<style> p{font-family:Arial sans-serif; font-size:9; color:#666666}</style><p>");
		copyrightContent.append(LocMessages
				.label("MIGTOOL_COPYRIGHT_CONTENT"));
		textPane.setText(copyrightContent.toString());
		textPane.setFont(new Font("Arial Regular",Font.PLAIN,10));
		textPane.setCaretPosition(0);
		textPane.setMargin(null);

		setLayout(new BorderLayout());
		textPane.setBorder(BorderFactory.createLineBorder(Color.WHITE));
		
		// Only ACTIVATED events, which are clicks, open the browser; hover enter and exit events
		// are ignored. If the URL cannot form a URI or the browse call fails, the stack trace is
		// printed and the dialog stays open.
		textPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						java.awt.Desktop.getDesktop().browse(
								new URI(e.getURL() + ""));
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
					}
				}

			}
		});

		JScrollPane scrollPane = new JScrollPane(textPane);
		scrollPane.setOpaque(false);
		scrollPane.setPreferredSize(new Dimension(450, 250));

		// Swing removes a component from its old parent when it is added to another one, so the
		// scroll pane ends up in the info panel below.
		add(scrollPane, BorderLayout.CENTER);

		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new EmptyBorder(10, 25, 20, 25));

		scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

		panel.add(scrollPane);
		panel.add(Box.createVerticalStrut(10));
		panel.add(new JLabel(LocMessages.label("MIGTOOL_WINDOW_TITLE")));

		String build_number = "";
		String version_number = "";

		String property = MigrationTool.getVersionInfo();
		if (property != null) {
			build_number = property.substring(property.lastIndexOf(".") + 1);
			version_number = property.substring(0, property.lastIndexOf("."));
		}

		Font copyrightInfoTxtFont = new Font("Arial sans-serif", Font.PLAIN, 9);
		Color color = ColorDecoder.decodeRBG("#666666");

		JLabel copyright = new JLabel(
				LocMessages.label("MIGTOOL_ABOUT_COPYRIGHT")
						+ LocMessages.label("MIGTOOL_ABOUT_ALLRIGHTSRESERVED"));
		copyright.setFont(copyrightInfoTxtFont);
		copyright.setForeground(color);
		panel.add(new JLabel(LocMessages.label("MIGTOOL_VERSION")
				+ version_number));
		panel.add(new JLabel(LocMessages.label("MIGTOOL_BUILD") + build_number));
		panel.add(copyright);

		JPanel _pImage = new JPanel(new BorderLayout());
		_pImage.setOpaque(false);
		JPanel header = new JPanel(new BorderLayout());
		// The header is 500 pixels wide and as tall as the about image. The pattern panel goes on
		// the west side and the about image fills the rest.
		Dimension head = new Dimension(500, aboutImg.getHeight(null));
		header.setPreferredSize(new Dimension(head));
		GUITexturePanel patternPanel = new GUITexturePanel(200, head.height, patternImg);
		patternPanel.setPreferredSize(new Dimension(140, head.height));
		header.add(patternPanel, BorderLayout.WEST);
		_pImage.add(_imgViewer, BorderLayout.CENTER);
		header.add(_pImage, BorderLayout.CENTER);
		main.add(header, BorderLayout.NORTH);
		main.add(panel, BorderLayout.CENTER);

		JPanel logoPanel = new JPanel(new BorderLayout());
		logoPanel.setOpaque(false);
		logoPanel.add(logoLabel, BorderLayout.WEST);
		logoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add(logoPanel);

		JButton b = new JButton(LocMessages.label("MIGTOOL_OK"));
		b.setActionCommand(OK);
		b.addActionListener(this);
		b.setPreferredSize(new Dimension(70, 20));
		JPanel ok = new JPanel(new BorderLayout());
		ok.setOpaque(false);
		ok.setBorder(new EmptyBorder(0, 0, 10, 25));
		ok.add(b, BorderLayout.EAST);
		main.add(ok, BorderLayout.SOUTH);
		c.add(main);
		// Hiding instead of disposing keeps the built dialog, so it can be shown again.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setResizable(false);
		pack();

	}

	/**
	 * @param e
	 *            Used to perform action on this dialog.Here, it is just hiding
	 *            the dialog
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Every action command hides the dialog, and because the dialog is modal, the caller of
		// setVisible(true) then resumes.
		setVisible(false);
	}

}
