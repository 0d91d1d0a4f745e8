/*
 * Shows a modal, read-only table of compiler option strings with their descriptions and lets the
 * user pick one or more of them. Pressing Add or double-clicking a row joins the option text of
 * all selected rows with single spaces into buildOptionsString, then hides the dialog. Cancel sets
 * that string to empty. Because the dialog is modal, the caller's setVisible(true) returns only
 * once the dialog is hidden, and getBuildOptionsString then reads the choice.
 */
package src;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

public class BuildOptions extends JDialog {

	private JTable buildOptionsTable;
	private JScrollPane BuildOptionsScrollPane;
	private JButton addButton;
	private JButton cancelButton;

	/**
	 * Result read by getBuildOptionsString. It is null until Add or Cancel first sets it, and
	 * closing the window any other way keeps the previous value.
	 */
	private String buildOptionsString;

	private Object columnNames[] = {
			"Option",
			"Decription"
	};


	/**
	 * Each row is {option text, description}. Column 0 is what Add copies out, and column 1 is
	 * shown as the row's tooltip.
	 */
	private Object data[][] = {
			{"-D <name>", "Predefine name as a macro, with definition 1"},

			{"-D <name>=<definition>",
			"The contents of definition are tokenized and processed as if they appeared during translation phase three in a '#define' directive"},

			{"-I dir", "Add the directory dir to the list of directories to be searched for header files"},

			{"-cl-single-precision-constant",
				"Treat double precision floating-point constant as single precision constant"},

				{"-cl-denorms-are-zero",
			"This option controls how single precision and double precision denormalized numbers"},

			{"-cl-opt-disable", "This option disables all optimizations. The default is optimizations are enabled"},

			{"-cl-strict-aliasing", "This option allows the compiler to assume the strictest aliasing rules"},

			{"-cl-mad-enable", "Allow a * b + c to be replaced by a mad"},

			{"-cl-no-signed-zeros",
			"Allow optimizations for floating-point arithmetic that ignore the signedness of zero"},

			{"-cl-unsafe-math-optimizations",
				"Allow optimizations for floating-point arithmetic that (a) assume that arguments and results are valid," +
			"(b) may violate IEEE 754 standard and (c) may violate the OpenCL numerical compliance requirements"},

			{"-cl-finite-math-only",
			"Allow optimizations for floating-point arithmetic that assume that arguments and results are not NaNs or \u05b2\u00b1\u05d2\u02c6\ufffd."},

			{"-cl-fast-relaxed-math",
			"Sets the optimization options -cl-finite-math-only and -cl-unsafe-math-optimizations"},

			{"-w", "Inhibit all warning messages"},

			{"-Werror", "Make all warnings into errors"},

			{"-cl-std=", "Determine the OpenCL C language version to use. A value for this option must be provided. Valid values are: CL1.1"}
	};


	public BuildOptions(Frame owner) {
		// Modal, so showing the dialog blocks the caller until it is hidden again.
		super(owner, true);
		initGUI();
		setTitle("Build Options");
		setResizable(false);
	}


	private void initGUI() {
		// With no layout manager, every child needs explicit setBounds, as done below.
		getContentPane().setLayout(null);
		setSize(new Dimension(500,350));
		setPreferredSize(new Dimension(500,350));
		setLocation(570, 320);


		buildOptionsTable = new JTable(data, columnNames) { 
			public boolean isCellEditable(int rowIndex, int colIndex) { 
				return false;   //Disallow the editing of any cell
			}

			// The tooltip shows the description column of the row under the mouse, so long
			// descriptions can be read without widening the column.
			public String getToolTipText(MouseEvent e) {
				Point p = e.getPoint();
				int row = rowAtPoint(p);
				return (String)buildOptionsTable.getModel().getValueAt(row, 1);
			}
		};

		buildOptionsTable.setShowGrid(false);
		buildOptionsTable.setVisible(true);

		
		buildOptionsTable.setName("buildOptionsTable");

		// A double click acts like Add on the current selection, which by then includes the
		// clicked row.
		buildOptionsTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					addActionEvent(null);
				}
			}
		});

		BuildOptionsScrollPane = new JScrollPane(buildOptionsTable);

		BuildOptionsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		BuildOptionsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		getContentPane().add(BuildOptionsScrollPane);
		BuildOptionsScrollPane.setBounds(0, 0, 494, 270);
		BuildOptionsScrollPane.setName("BuildOptionsScrollPane");

		addButton = new JButton();
		addButton.setText("Add >");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				  addActionEvent(event);
			}  
		});
		getContentPane().add(addButton);
		addButton.setBounds(350, 288, 65, 25);

		cancelButton = new JButton();
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				cancelActionEvent(event);
			}  
		});
		getContentPane().add(cancelButton);
		cancelButton.setBounds(419, 288, 65, 25);
	}


	private void addActionEvent(ActionEvent event) {
		// With nothing selected there is nothing to add, so the dialog stays open and the string
		// keeps its prior value.
		int rows[] = buildOptionsTable.getSelectedRows();
		if (rows.length == 0) {
			return;
		}

		// Selected rows come back in ascending index order. For rows 0 and 7 the result is "-D
		// <name> -cl-mad-enable".
		buildOptionsString = (String)buildOptionsTable.getModel().getValueAt(rows[0], 0);
		for (int index = 1; index < rows.length; index++) {
			buildOptionsString += " ";
			buildOptionsString += buildOptionsTable.getModel().getValueAt(rows[index], 0);
		}

		setVisible(false);
	}


	private void cancelActionEvent(ActionEvent event) {
		// An empty string tells the caller that no options were chosen.
		buildOptionsString = "";
		setVisible(false);
	}


	public String getBuildOptionsString() {
		return buildOptionsString;
	}
}
