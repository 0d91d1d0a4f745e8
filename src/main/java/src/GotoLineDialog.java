/*
 * Modal dialog that moves a given editor's caret to the start of a typed line number. launch shows
 * the valid range, from 1 to the line count, and blocks until OK or Cancel hides the dialog. OK
 * accepts only a trimmed string of digits; anything else closes the dialog without moving the
 * caret. A digit string too large for an int is replaced by the last line number, and the dialog
 * stays open.
 */
package src;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.Element;

public class GotoLineDialog extends JDialog {

	private JLabel lineLabel;
	private JTextField lineTextField;
	private JButton okButton;
	private JButton cancelButton;


	private JEditorPane codeEditor;

	private final String lineLabelString = "Line number";



	public GotoLineDialog(Frame owner, JEditorPane codeEditor) {
		super(owner, true);
		initGUI();
		setTitle("Go To Line");
		setResizable(false);

		this.codeEditor = codeEditor;
	}


	private void initGUI() {
		getContentPane().setLayout(null);
		setSize(new Dimension(250,120));
		setPreferredSize(new Dimension(250,120));
		setLocation(600, 300);

		lineLabel = new JLabel();
		lineLabel.setText("Go To Line:");
		getContentPane().add(lineLabel);
		lineLabel.setBounds(10, 10, 227, 23);

		lineTextField = new JTextField();
		lineTextField.setEnabled(true);
		getContentPane().add(lineTextField);
		lineTextField.setBounds(10, 30, 227, 23);

		okButton = new JButton();
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				  okActionEvent(event);
			}
		});
		getContentPane().add(okButton);
		okButton.setBounds(93, 65, 70, 23);

		cancelButton = new JButton();
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				cancelActionEvent(event);
			}
		});
		getContentPane().add(cancelButton);
		cancelButton.setBounds(168, 65, 70, 23);

		// Pressing Enter in the text field triggers OK.
		getRootPane().setDefaultButton(okButton);
	}


	public void launch() {
		int lastLine = getNumberOfLines();
		lineLabel.setText(lineLabelString + " (1 - " + lastLine + "):");
		lineTextField.requestFocus();
		setVisible(true);
	}



	private int getNumberOfLines() {
		Document document = codeEditor.getDocument();
		Element root = document.getDefaultRootElement();
		int position = document.getLength();
		// The root has one element per line. For "a\nb", length 3 falls in element 1, giving 2
		// lines.
		return root.getElementIndex(position) + 1;		
	}


	private void gotoLine(int line) {
		int currentLine = 0;
		int caretPosition = 0;
		int winLineSeparatorFix = 0;

		String editorContent = codeEditor.getText();

		while (currentLine < line-1) {
			int next = editorContent.indexOf("\n", caretPosition);
			if (next > -1) {
				caretPosition = next + 1;
				currentLine++;

				// on windows systems line seperator is \r\n -> \n is one place later
				if (next > 0 && editorContent.charAt(next - 1) == '\r') {
					winLineSeparatorFix++;
				}
			}
			else {
				break;
			}
		}

		caretPosition -= winLineSeparatorFix;

		codeEditor.setCaretPosition(caretPosition);
	}


	private boolean isLegalLineNumberText(String lineNumberText) {
		if (lineNumberText.isEmpty()) {
			return false;
		}

		char lineNumbersArray[] = lineNumberText.toCharArray();
		for (int index = 0; index < lineNumbersArray.length; index++) {
			if ( ! Character.isDigit(lineNumbersArray[index])) {
				return false;
			}
		}

		return true;
	}


	private void okActionEvent(ActionEvent event) {
		String lineText = lineTextField.getText();
		lineText = lineText.trim();

		if (isLegalLineNumberText(lineText)) {

			int lineNumber;
			try {
				lineNumber = Integer.parseInt(lineText);
			}
            catch (NumberFormatException nfe) {
				// All digits yet too large for an int: the last line number is shown as a hint and
				// the dialog stays open.
				lineTextField.setText(Integer.toString(getNumberOfLines()));
            	return;
            }

			gotoLine(lineNumber);
		}

		setVisible(false);
	}


	private void cancelActionEvent(ActionEvent event) {
		setVisible(false);
	}
}
