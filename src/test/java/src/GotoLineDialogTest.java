/*
 * Opens the Go To dialog over a three-line text, by menu or by Ctrl+G, and checks where the caret
 * lands for a valid line number, a malformed one and an oversized one.
 */
package src;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.event.KeyEvent;

import javax.swing.JDialog;

import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.DialogFixture;
import org.junit.Test;

public class GotoLineDialogTest extends WindowTestBase {

	private int caret() {
		return onEdt(() -> window.textBox("openCLCodeEditorPane").target().getCaretPosition());
	}

	private DialogFixture openGoTo(boolean byMenu) {
		start();
		// The lines start at offsets 0, 6 and 13: "first\n" is 6 characters long and "second\n" is
		// 7.
		setCode("first\nsecond\nthird");
		if (byMenu) {
			menu("View", "Go To...");
		}
		else {
			control(KeyEvent.VK_G);
		}
		return WindowFinder.findDialog(JDialog.class).withTimeout(5000).using(robot);
	}

	private void enter(DialogFixture dialog, String line) {
		dialog.textBox().setText(line);
		dialog.button(labelled("OK")).click();
	}

	@Test
	public void goToMovesTheCaretToTheLineStart() {
		DialogFixture dialog = openGoTo(true);
		dialog.label().requireText("Line number (1 - 3):");
		enter(dialog, "2");
		dialog.requireNotVisible();
		assertThat(caret()).isEqualTo(6);
	}

	@Test
	public void textThatIsNoLineNumberClosesWithoutMoving() {
		DialogFixture dialog = openGoTo(false);
		int before = caret();
		enter(dialog, "2a");
		dialog.requireNotVisible();
		assertThat(caret()).isEqualTo(before);
	}

	@Test
	public void tooBigNumbersStopAtTheLastLine() {
		DialogFixture dialog = openGoTo(false);
		// Eleven digits exceed the int range, so the dialog stays open with the last line, 3,
		// filled in.
		enter(dialog, "99999999999");
		dialog.requireVisible();
		dialog.textBox().requireText("3");
		enter(dialog, "9");
		assertThat(caret()).isEqualTo(13);
	}
}
