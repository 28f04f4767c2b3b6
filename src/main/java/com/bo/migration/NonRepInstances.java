/*
 * Lists in a dialog the PDF, Excel, Rtf and Txt objects whose parent is one document and whose
 * schedule status is 1, lets the user tick and rename them, and on OK stores the ticks in static
 * maps and updates a running count label. createAndShowUI must run first, as it sets the document,
 * label, table and dialog that actionPerformed and the click listener rely on. The static maps and
 * the selectedValue and publishAllStatus fields are shared by all instances and outlive each
 * dialog, so ticks saved for one document set the starting ticks of later dialogs.
 */
package com.bo.migration;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class NonRepInstances extends MigrationSelectReportsPage implements
		ActionListener {

	private static final long serialVersionUID = 2L;
	private JDialog dialog;
	private MigrationTableModel instanceModel;
	private MigrationCellEditor pubMigEditor;
	MigrationCellRenderer publishDocRender;
	private JTable instDocTable;
	private MigrationTool i_MigTool = null;
	private MigrationApp i_MigApp = null;
	/**
	 * Maps an object CUID to the "true" or "false" text of its tick as last saved on OK; every row
	 * is written, ticked or not.
	 */
	public static HashMap<String, String> selectedNonRepInstances = new HashMap<String, String>();
	/**
	 * Keyed by document CUID text, holding the objects ticked at the last OK for that document; OK
	 * subtracts its size so re-confirming a document replaces its earlier count instead of adding
	 * to it.
	 */
	public static HashMap<String , Vector<IInfoObject>> allObjects = new HashMap<String ,Vector<IInfoObject>>();

	// liste des colonnes
	private static final String[] publishColumns = { " ",
			"MIGTOOL_NONREPINSTANCE_COLUMN_FORMAT",
			"MIGTOOL_NONREPINSTANCE_COLUMN_TITLE",
			"MIGTOOL_NONREPINSTANCE_COLUMN_TIME", "cuid" };

	// largeur des colonnes
	private static final int[] publishColWidth = { 12, 12, 300, 300, 200 };
	/**
	 * Running total of ticked objects, rebuilt on OK from the count label.
	 */
	public static int selectedValue = 0;
	/**
	 * While true, any table click forces the clicked row's tick on.
	 */
	public static boolean publishAllStatus = false;
	private Document myDoc=null;
	private JRadioButton publishAll;
    private JRadioButton publishSelected;
    private JLabel totalNonRepLabel;

	/** Creates a new instance of NonRepInstances */
	public NonRepInstances(MigrationTool migtool, MigrationApp migapp, int mode) {
		super(migtool, migapp, mode);
		i_MigTool = migtool;
		i_MigApp = migapp;
	}

	/**
	 * Fills the table from the store and shows the dialog. countLabel holds the running
	 * count and is rewritten on OK.
	 */
	public void createAndShowUI(Document doc, JLabel countLabel) throws Exception {
		totalNonRepLabel = countLabel;
		myDoc=doc;
		instanceModel = new MigrationTableModel();

		instanceModel.setBooleanCol(0, this, false);

		instDocTable = new JTable(instanceModel);
		instDocTable.addMouseListener(new PublishTableListener());
		// The model itself handles header clicks and renders the header; the radio buttons detach
		// or reattach this listener.
		instDocTable.getTableHeader().addMouseListener(instanceModel);
		instDocTable.getTableHeader().setDefaultRenderer(instanceModel);
		instDocTable.getTableHeader().setReorderingAllowed(false);
		instDocTable.setRowHeight(20);

		// Ajout du Renderer

		publishDocRender = new MigrationCellRenderer(instDocTable
				.getDefaultRenderer(Object.class));

		// Ajout de l'editor

		TableCellEditor pubEditor = instDocTable
				.getDefaultEditor(java.lang.Object.class);

		pubMigEditor = new MigrationCellEditor(i_MigTool,i_MigApp, instDocTable, 4, pubEditor,
				publishDocRender);
		instDocTable.setDefaultEditor(java.lang.Object.class, pubMigEditor);

		MigrationCellRenderer publishDocRender = new MigrationCellRenderer(
				instDocTable.getDefaultRenderer(Object.class));
		MigrationUtilities.setTableColumns(instDocTable, instanceModel,
				publishColumns, publishColWidth, publishDocRender);
		IInfoObject instanceObject;
		ImageIcon statusIcon = null;

		try {

			try {

				// Querying all the non-repository instances corresponding to
				// this document

				IInfoObjects col;
				// Selects the document's child objects by SI_PARENTID, restricted to the four
				// kinds and to SI_SCHEDULE_STATUS 1.
				col = i_MigApp.store
						.query("Select * from CI_INFOOBJECTS where SI_PARENTID='"
								+ doc.m_iDocId
								+ "'"
								+ "And SI_KIND In ('PDF','Excel','Rtf','Txt') And SI_SCHEDULE_STATUS=1");

				for (int i = 0; i < col.size(); i++) {

					instanceObject = ((IInfoObject) col.get(i));
					instanceObject.getKind();

					try {
						// With the map empty every row starts unticked; once any OK has filled it,
						// a row takes its saved text and a CUID with no entry starts ticked.
						// Example: map {A:"false"} with rows A and B gives A unticked, B ticked.
						String value = "false";

						if (selectedNonRepInstances.size() != 0) {
							value = selectedNonRepInstances.get(instanceObject
									.getCUID());
							if (value == null)
								value = "true";
						}

						// assigning apt icons to nonrep instance entries

						String documentKind = instanceObject.getKind();
						// statusIcon is declared outside the loop, so a kind matching none of
						// these branches keeps the previous row's icon, or null on the first row.
						if (documentKind.equalsIgnoreCase("PDF")) {
							statusIcon = MigrationUtilities
									.getIcon("pdf.gif");
						}

						else if (documentKind.equalsIgnoreCase("Excel")) {
							statusIcon = MigrationUtilities
									.getIcon("excel.gif");
						}

						else if (documentKind.equalsIgnoreCase("Txt")) {
							statusIcon = MigrationUtilities
									.getIcon("txt.gif");
						}
						else if(documentKind.equalsIgnoreCase("Rtf")){
							statusIcon = MigrationUtilities
							.getIcon("rtf.gif");
						}

						// The converted timestamp is appended to the title in column 2 and shown
						// alone in column 3; since OK writes the column 2 text back with setTitle,
						// an unedited title gains this suffix.
						String dateTime;

						//for the file names to be made form updatetimestamps
						dateTime = i_MigApp.dateConverter(instanceObject.getUpdateTimeStamp().toString());
						// Row layout: tick, kind icon, editable title label, time text, and the
						// IInfoObject itself in column 4, which OK reads back.
						instanceModel.addRow(new Object[] {
								new Boolean(Boolean.valueOf(value).booleanValue()),
								new JLabel(statusIcon), new JLabel(instanceObject.getTitle() + " " + dateTime),
								dateTime, instanceObject });
					} catch (SDKException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {

				// A failed query is printed and swallowed, so the dialog still opens with whatever
				// rows were added.
				e.printStackTrace();
			}

		} catch (Throwable e) {
			throw e;
		}

		// to make the CUID column invisible

		instDocTable.getColumnModel().getColumn(4).setMinWidth(0);
		// Column 4 stays in the model for OK to read but is shrunk to zero width so it is not
		// seen.
		instDocTable.getColumnModel().getColumn(4).setMaxWidth(0);
		instDocTable.getColumnModel().getColumn(4).setWidth(0);

		// initializing the dialog panel for NonRepDialog

		dialog = new JDialog(i_MigTool);
		dialog.setSize(800, 300);
		dialog.setTitle(LocMessages.label("MIGTOOL_INSTANCE_DIALOG_TITLE"));

		// making the ok and close buttons for the NonRepDialog

		JButton okButton = new JButton(
				LocMessages.label("MIGTOOL_INSTANCE_TABLE_BUTTON_OK"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton closeButton = new JButton(
				LocMessages.label("MIGTOOL_INSTANCE_TABLE_BUTTON_CLOSE"));
		closeButton.setSize(20, 20);
		closeButton.setActionCommand("Close");
		closeButton.addActionListener(this);

		// taking the take all and select selected radio buttons

		ButtonGroup radioButtonGroup = new ButtonGroup();

		publishAll = new JRadioButton(LocMessages.label("MIGTOOL_NONREPINSTANCE_PUBLISH_ALL"));
		publishAll.setActionCommand("PublishAll");
		publishAll.addActionListener(this);

		publishSelected = new JRadioButton(LocMessages.label("MIGTOOL_NONREPINSTANCE_PUBLISH_SELECTED"));
		publishSelected.setActionCommand("PublishSelected");
		publishSelected.addActionListener(this);

		publishSelected.setSelected(true);

		radioButtonGroup.add(publishAll);
		radioButtonGroup.add(publishSelected);

		//putting the the objects on to the screen
		//has one jpanel and the component having the jscroll
		//and another panel at the bottom with the ok and close buttons
		
		JPanel tp = new JPanel();
		tp.setLayout(new BoxLayout(tp, BoxLayout.PAGE_AXIS));
		tp.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

		JLabel label = new JLabel(
				LocMessages.label("MIGTOOL_NONREPINSTANCE_DIALOG_TOPPANELTEXT"));
		tp.add(label);
		tp.add(Box.createVerticalStrut(10));
		tp.add(publishAll);
		tp.add(publishSelected);

		
		JScrollPane listScroller = new JScrollPane(instDocTable);
		listScroller.setPreferredSize(new Dimension(150, 80));
		listScroller.setAlignmentX(Component.LEFT_ALIGNMENT);

		tp.add(listScroller);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));

		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(okButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(closeButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));

		Container contentPane = dialog.getContentPane();
		contentPane.add(tp, BorderLayout.CENTER);
		contentPane.add(buttonPane, BorderLayout.PAGE_END);

		//making the dialog visible

		dialog.setLocationRelativeTo(i_MigTool);
		// Closing is left to the window listener, which clears the child-window flags before
		// disposing.
		dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// A JDialog built with only an owner is modeless, so setVisible returns at once and the
		// listener below still gets attached.
		dialog.setVisible(true);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
				MigrationTool.isChildWindow = false;
				MigrationTool.isNonRepChildWindow = false;
				dialog.dispose();
			}
		});
	}

	/**
	 * Dispatches on the action command with independent tests; the child-window flags are cleared
	 * after any command.
	 */
	public void actionPerformed(ActionEvent e) {
		String ac = e.getActionCommand();
		//when ok is clicked the elements are put on to 
		//hash map and the count is set back to main screen
		if (ac.equals("OK")) {
			//removing the efefct of previously selected non rep instances 
			Vector previousObjects = allObjects.get(myDoc.m_cuid);
			// The label must hold an integer. Example: label 7, two objects saved earlier for this
			// document and three rows now ticked give 7 - 2 + 3 = 8.
			selectedValue=Integer.parseInt(totalNonRepLabel.getText());
			if(previousObjects!=null){
			    selectedValue-=previousObjects.size();
			}
			
			IInfoObject instanceObject;
			Vector<IInfoObject> myInfoObjects = new Vector<IInfoObject>();
			//current selected non rep instances
			for (int i = 0; i < instDocTable.getModel().getRowCount(); i++) {
				instanceObject = (IInfoObject) instDocTable.getValueAt(i, 4);
				//initializing the new names obtained from cellEditos for the selecteInstances to be renamed
				try {
					// Column 2 holds the label whose text the cell editor may have changed; that
					// text becomes the object's title, and the tick is then stored for every row
					// so unticked rows reopen unticked.
					instanceObject.setTitle(((JLabel)instanceModel.getValueAt(i, 2)).getText());
					//putting the non-rep instances cuid's to the hashMap which are selected
					selectedNonRepInstances.put(instanceObject.getCUID().toString(), instDocTable.getValueAt(i, 0).toString());
					
					if(instDocTable.getValueAt(i, 0).toString().equals("true")){
						myInfoObjects.add(instanceObject);
						//counting the selected objects in the table
						selectedValue++;
					}
				} catch (SDKException e1) {
					e1.printStackTrace();
				}

			}
			// Replaces this document's earlier vector, which the next OK subtracts.
			allObjects.put(myDoc.m_cuid.toString(), myInfoObjects);
			dialog.dispose();
			totalNonRepLabel.setText(String.valueOf(selectedValue));
		}

		if (ac.equals("Close")) {
			dialog.dispose();
		}

		if (ac.equals("PublishAll")) {
			//selects every row
			publishAllStatus = true;
			for (int i = 0; i < instDocTable.getModel().getRowCount(); i++) {
				// Forces every row's tick on; the header listener is then removed so header clicks
				// stop reaching the model.
				instDocTable.setValueAt(new Boolean(true), i, 0);
			}
			instDocTable.getTableHeader().removeMouseListener(instanceModel);
		}

		if (ac.equals("PublishSelected")) {
			publishAllStatus = false;
			instDocTable.getTableHeader().removeMouseListener(instanceModel);
			// Removing before adding keeps one registration, since Swing would otherwise deliver
			// each header click twice.
			instDocTable.getTableHeader().addMouseListener(instanceModel);
		}
		
		// Runs after every command, including the radio buttons that leave the dialog open.
		MigrationTool.isChildWindow=false;
		MigrationTool.isNonRepChildWindow=false;
	}

	/**
	 * Handles table clicks: sets the clicked row's tick and, for the title column, opens the cell
	 * for editing with its text selected.
	 */
	class PublishTableListener implements MouseListener {

		public void mouseClicked(MouseEvent mouseEvent) {

			try {
				int selectedColumn = instDocTable.getSelectedColumn();
				int selectedRow = instDocTable.getSelectedRow();
				// check starts true, so under publish-all or a click outside column 0 the row ends
				// up ticked; a click in column 0 writes back the value the cell already holds.
				// Example: clicking the title of an unticked row ticks it.
				Boolean check = true;
				if (publishAllStatus != true) {
					if (selectedColumn == 0) {
						if (instDocTable.getValueAt(selectedRow,
								selectedColumn).toString().equals("false")) {
							check = false;
						} else
							check = true;
					}
				}

				instDocTable.setValueAt(new Boolean(check.booleanValue()),
						selectedRow, 0);

				// The row is marked editable in the custom editor before editCellAt, then focused
				// and fully selected so typing replaces the title; an editor component that is not
				// a JTextField fails the cast and is caught below.
				if (selectedColumn == 2) {
					pubMigEditor.markCellEditable(selectedRow);
					instDocTable.editCellAt(selectedRow, selectedColumn);
					instDocTable.getEditorComponent().requestFocusInWindow();

					// selecting the content of the cell

					JTextField jf;

					jf = (JTextField) instDocTable.getEditorComponent();
					//Select the content of the cell
					
					jf.selectAll();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			MigrationTool.isChildWindow=false;
			MigrationTool.isNonRepChildWindow=false;
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent arg0) {
		}

		public void mouseEntered(MouseEvent arg0) {
		}

		public void mouseExited(MouseEvent arg0) {
		}

	}
}
