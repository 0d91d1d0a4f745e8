/*
 * Covers the main window as a whole. This includes its start-up state and title, and the line
 * numbers and dirty marker that follow edits. It also covers the save prompt that guards New and
 * Exit, and the view toggles that the toolbar and the View menu keep in step. The rest are the
 * About box and the Save drop-down, whose build-output items wait for a build. Most tests build
 * the two sample kernels first.
 */
package src;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.security.NoExitSecurityManagerInstaller;
import org.junit.Test;

public class IntelOfflineCompilerTest extends WindowTestBase {

	@Test
	public void startOpensTheWindowWithItsArguments() {
		// With these arguments the title shows 32 bit; the placeholder starts fully selected, so
		// typing replaces it.
		start("x86", "avx");
		assertThat(title()).contains("(32 bit)").contains("New File").doesNotContain("*");
		String placeholder = "/* Please Write the OpenCL Kernel(s) code here or load it from a text file */";
		assertThat(text("openCLCodeEditorPane")).isEqualTo(placeholder);
		assertThat(onEdt(() -> window.textBox("openCLCodeEditorPane").target().getSelectedText())).isEqualTo(placeholder);
		assertThat(text("openCLLineNumbersTextArea")).isEqualTo("1");
		window.textBox("buildLogEditorPane").requireVisible();
		window.menuItemWithPath("Tools", "Options...").requireVisible();
		assertThat(showing(tool("Build"))).isTrue();
	}

	@Test
	public void editingNumbersTheLinesAndMarksTheTitle() {
		start();
		window.textBox("openCLCodeEditorPane").enterText("a\nb\nc");
		// \R splits on any line break, so the check does not depend on the platform's separator.
		assertThat(text("openCLLineNumbersTextArea").split("\\R")).containsExactly("1", "2", "3");
		assertThat(title()).endsWith("New File*");

		// This is 600 characters on one line; if the editor wrapped it, the end offset would sit
		// lower than offset 0.
		String longLine = "int x = 1;".repeat(60);
		setCode(longLine);
		JEditorPane editor = (JEditorPane)view("openCLCodeEditorPane");
		assertThat(onEdt(() -> editor.modelToView2D(longLine.length()).getY()))
				.as("a long line does not wrap").isEqualTo(onEdt(() -> editor.modelToView2D(0).getY()));
		// Setting the text replaces the three earlier lines, so the numbering shrinks back to a
		// single 1.
		assertThat(text("openCLLineNumbersTextArea").split("\\R")).containsExactly("1");
	}

	@Test
	public void newAfterEditsAsksAndNoDiscards() {
		start();
		setCode("kernel text");
		click("New");
		answer("No");
		assertThat(text("openCLCodeEditorPane")).isEmpty();
		assertThat(title()).endsWith("New File");
	}

	@Test
	public void newPromptCancelKeepsAndYesSavesFirst() throws Exception {
		start();
		setCode("kernel text");
		menu("File", "New");
		answer("Cancel");
		assertThat(text("openCLCodeEditorPane")).isEqualTo("kernel text");

		menu("File", "New");
		answer("Yes");
		window.fileChooser().cancel();
		assertThat(text("openCLCodeEditorPane")).as("a cancelled save aborts").isEqualTo("kernel text");

		menu("File", "New");
		answer("Yes");
		File saved = new File(choose("saved").getPath() + ".cl");
		assertThat(read(saved)).isEqualTo("kernel text");
		assertThat(text("openCLCodeEditorPane")).isEmpty();
		assertThat(title()).endsWith("New File");
	}

	@Test
	public void viewsFollowTheirTogglesAndMenuItems() {
		start();
		// Before any build there is nothing to show, so the assembly toggle starts disabled.
		assertThat(tool("Show Assembly Code").isEnabled()).isFalse();
		buildTwoKernels();

		click("Show Assembly Code");
		JComponent assembly = view("assemblyViewEditorPane");
		assertThat(showing(assembly)).isTrue();
		// Each toggle is checked against its counterpart: clicking the toolbar button must tick
		// the menu item, and choosing the menu item must select the button.
		assertThat(checked("View", "Show Assembly Code")).isTrue();
		menu("View", "Show LLVM Code");
		JComponent llvm = view("llvmViewEditorPane");
		assertThat(showing(llvm)).isTrue();
		assertThat(tool("Show LLVM Code").isSelected()).isTrue();

		menu("View", "Show Assembly Code");
		assertThat(showing(assembly)).isFalse();
		assertThat(tool("Show Assembly Code").isSelected()).isFalse();
		click("Show LLVM Code");
		assertThat(showing(llvm)).isFalse();
		assertThat(checked("View", "Show LLVM Code")).isFalse();
	}

	@Test
	public void aboutShowsTheVersionAndIcon() {
		start();
		menu("Help", "About");
		JOptionPaneFixture about = prompt();
		assertThat((String)about.target().getMessage()).contains("Version 1.1.0.1");
		assertThat(about.target().getIcon()).isNotNull();
		answer("OK");
		assertThat(showing(about.target())).isFalse();
	}

	@Test
	public void exitAsksThenDeletesTheTempFilesAndEnds() throws Exception {
		List<Integer> exits = new ArrayList<>();
		// System.exit calls are recorded into exits instead of ending the JVM; the finally block
		// uninstalls this again.
		NoExitSecurityManagerInstaller noExit = NoExitSecurityManagerInstaller.installNoExitSecurityManager(exits::add);
		try {
			start();
			buildTwoKernels();
			// The build left five files in the temporary folder, because start points
			// java.io.tmpdir there.
			assertThat(folder.getRoot().list()).hasSize(5);

			menu("File", "Exit");
			answer("Cancel");
			assertThat(exits).isEmpty();
			window.requireVisible();

			// Closing the frame goes through the same prompt. No discards the edits, and the wait
			// covers exit not yet having been called when the prompt closes.
			window.close();
			answer("No");
			waitUntil("exit", () -> !exits.isEmpty());
			assertThat(exits).containsExactly(0);
			assertThat(folder.getRoot().list()).isEmpty();
		}
		finally {
			noExit.uninstall();
		}
	}

	@Test
	public void saveDropDownOffersBuildOutputsOnlyAfterABuild() {
		start();
		click("Save...");
		assertThat(popupItem("Save OpenCL").isEnabled()).isTrue();
		assertThat(popupItem("Save LLVM").isEnabled()).isFalse();
		assertThat(popupItem("Save Assembly").isEnabled()).isFalse();
		robot.pressAndReleaseKey(KeyEvent.VK_ESCAPE);

		buildTwoKernels();
		click("Save...");
		assertThat(popupItem("Save LLVM").isEnabled()).isTrue();
		assertThat(popupItem("Save Assembly").isEnabled()).isTrue();
	}

	/**
	 * Reads whether a View menu check-box item is selected, on the event thread.
	 */
	private boolean checked(String... path) {
		return onEdt(() -> window.menuItemWithPath(path).target().isSelected());
	}
}
