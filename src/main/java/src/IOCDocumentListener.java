/*
 * Keeps a line-number text area in step with an editor's document and tells the
 * IntelOfflineCompiler window about edits. Every insert, remove or attribute change runs doUpdate.
 * It rebuilds the numbers only when the last line index differs from the one seen before, and
 * marks the editor changed only while it is editable.
 */
package src;

import javax.swing.JEditorPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.Element;

public class IOCDocumentListener implements DocumentListener {

	private IntelOfflineCompiler ioc;
	private JEditorPane editor;
	private JTextArea lineNumbersArea;
	private int previousLastLine = 0;
	private final int StringBufferSize = 32768;

	public IOCDocumentListener(IntelOfflineCompiler ioc, JEditorPane editor, JTextArea lineNumbersArea) {
		this.ioc = ioc;
		this.editor = editor;
		this.lineNumbersArea = lineNumbersArea;
	}

	private boolean checkChange() {
		Document document = editor.getDocument();
		Element root = document.getDefaultRootElement();
		int position = document.getLength();

		// A last line index of 0 always counts as a change, so a one-line document is renumbered
		// on every edit.
		int lastLine = root.getElementIndex(position);
		// note: getElementIndex returns the zero-based index of the last line
		if (lastLine != 0 && lastLine == previousLastLine) {
			// nothing to do
			return false;
		}
		else {
			previousLastLine = lastLine;
		}

		return true;
	}


	private String createLineNumbers() {
		Document document = editor.getDocument();
		Element root = document.getDefaultRootElement();
		int position = document.getLength();
		
		// build all line numbers in one string so the text area is set only once
		StringBuilder lineNumberBuilder = new StringBuilder(StringBufferSize);
		// For a last index of 2, this builds "1", "2", "3" joined by the platform line separator,
		// with no separator after the last number. A single line gives "1" plus a separator.
		lineNumberBuilder.append("1" + System.getProperty("line.separator"));
		
		int lastLine = root.getElementIndex(position);
		if (lastLine > 0) {
			for (int lineNumber = 1; lineNumber < lastLine; lineNumber++) {
				lineNumberBuilder.append(lineNumber + 1 + System.getProperty("line.separator"));
			}
			lineNumberBuilder.append(lastLine+1);
		}
		
		return lineNumberBuilder.toString();
	}


	private void doUpdate() {

		if (checkChange())
		{
			String lineNumbersText = createLineNumbers();
			lineNumbersArea.setText(lineNumbersText);
		}

		if (editor.isEditable()) {
			ioc.setEditorChange();
		}
	}


	@Override
	public void changedUpdate(DocumentEvent event) {
		doUpdate();
	}

	@Override
	public void insertUpdate(DocumentEvent event) {
		doUpdate();
	}


	@Override
	public void removeUpdate(DocumentEvent event) {
		doUpdate();
	}
}
