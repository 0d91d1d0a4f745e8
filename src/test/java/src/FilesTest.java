/*
 * Exercises loading and saving through the file chooser, and the prompts that guard unsaved edits.
 * Each test writes its files in the JUnit temporary folder and points the chooser there. It then
 * checks the editor text, the window title (the file name, with a trailing asterisk while edits
 * are unsaved) and the bytes on disk. The last two tests change or delete a loaded file behind the
 * window's back, then refocus the window to bring up a prompt.
 */
package src;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.filechooser.FileFilter;

import org.assertj.swing.fixture.JFileChooserFixture;
import org.assertj.swing.timing.Timeout;
import org.junit.Test;

public class FilesTest extends WindowTestBase {

	private File kernelFile() throws Exception {
		File file = folder.newFile("kernel.cl");
		Files.write(file.toPath(), TWO_KERNELS.getBytes());
		return file;
	}

	private void load(File file) {
		click("Load From File");
		// The 5 second timeout covers the chooser opening after the click; the directory is fixed
		// to the temporary folder.
		window.fileChooser(Timeout.timeout(5000)).setCurrentDirectory(folder.getRoot()).selectFile(file).approve();
		assertThat(text("openCLCodeEditorPane")).isEqualTo(TWO_KERNELS);
	}

	@Test
	public void loadShowsTheFileAndItsName() throws Exception {
		File file = kernelFile();
		start();
		click("Load From File");
		JFileChooserFixture chooser = window.fileChooser(Timeout.timeout(5000));
		assertThat(onEdt(() -> chooser.target().getChoosableFileFilters()))
				.extracting(FileFilter::getDescription).contains("OpenCL Code (*.cl)");
		chooser.setCurrentDirectory(folder.getRoot()).selectFile(file).approve();
		assertThat(text("openCLCodeEditorPane")).isEqualTo(TWO_KERNELS);
		assertThat(title()).endsWith("- kernel.cl");
	}

	@Test
	public void loadAfterEditsSavesThemFirstOnYes() throws Exception {
		File file = kernelFile();
		start();
		setCode("draft");
		// Ctrl+O with unsaved edits first asks whether to save; Yes opens a save chooser, and the
		// open chooser follows it.
		control(KeyEvent.VK_O);
		answer("Yes");
		// choose returns the name as typed, so the .cl suffix added here is the one the save is
		// expected to append.
		assertThat(read(new File(choose("draft").getPath() + ".cl"))).isEqualTo("draft");
		window.fileChooser(Timeout.timeout(5000)).selectFile(file).approve();
		assertThat(text("openCLCodeEditorPane")).isEqualTo(TWO_KERNELS);
		assertThat(title()).endsWith("- kernel.cl");
	}

	@Test
	public void saveOpenCLWritesTheEditorText() throws Exception {
		start();
		setCode("kernel text");
		menu("File", "Save OpenCL...");
		File saved = new File(choose("kernel").getPath() + ".cl");
		assertThat(read(saved)).isEqualTo("kernel text");
		assertThat(title()).endsWith("- kernel.cl");

		// One more typed character marks the title dirty, and Ctrl+S then writes to the same file
		// without a chooser.
		window.textBox("openCLCodeEditorPane").enterText("s");
		assertThat(title()).endsWith("- kernel.cl*");
		control(KeyEvent.VK_S);
		assertThat(read(saved)).isEqualTo("kernel texts");
		assertThat(title()).endsWith("- kernel.cl");

		click("Save...");
		robot.click(popupItem("Save OpenCL"));
		// The typed name already has an extension, so the returned file is read as it is.
		assertThat(read(choose("kernel.txt"))).as("an extension is kept as typed").isEqualTo("kernel texts");
	}

	@Test
	public void failedSaveKeepsTheEditsUnsaved() {
		start();
		setCode("kernel text");
		menu("File", "Save OpenCL...");
		// The subfolder does not exist inside the temporary folder, so the write fails.
		choose("missing/kernel.cl");
		assertThat((String)prompt().target().getMessage()).contains("could not be saved");
		answer("OK");
		assertThat(title()).endsWith("New File*");

		menu("File", "New");
		answer("Yes");
		choose("missing/kernel.cl");
		answer("OK");
		assertThat(text("openCLCodeEditorPane")).as("a failed save aborts").isEqualTo("kernel text");
	}

	@Test
	public void saveAssemblyAndLLVMWriteTheViews() throws Exception {
		start();
		buildTwoKernels();
		menu("File", "Save Assembly...");
		assertThat(read(new File(choose("out").getPath() + ".asm"))).contains("scale:");
		click("Save...");
		robot.click(popupItem("Save LLVM"));
		assertThat(read(new File(choose("out").getPath() + ".bc"))).contains("define");
	}

	@Test
	public void createProgramBinaryWritesTheBuildsBitcode() throws Exception {
		start();
		buildTwoKernels();
		click("Create Program Binary");
		// LLVM bitcode files begin with the bytes BC, so this checks for a bitcode file rather
		// than text.
		assertThat(read(choose("kernel.ir"))).startsWith("BC");
	}

	@Test
	public void changedFileIsReloadedOnYes() throws Exception {
		File file = kernelFile();
		start();
		load(file);
		Files.write(file.toPath(), "changed outside".getBytes());
		// Moves the modification time two seconds ahead so that it differs from the time the file
		// had when it was loaded.
		file.setLastModified(file.lastModified() + 2000);
		// Refocusing the window is what brings up the changed-file prompt.
		window.focus();
		assertThat((String)prompt().target().getMessage()).contains("has been changed outside");
		answer("Yes");
		assertThat(text("openCLCodeEditorPane")).isEqualTo("changed outside");
	}

	@Test
	public void removedFileResetsToANewFileOnNo() throws Exception {
		File file = kernelFile();
		start();
		load(file);
		assertThat(file.delete()).isTrue();
		window.focus();
		assertThat((String)prompt().target().getMessage()).contains("doesn't exist anymore");
		answer("No");
		assertThat(text("openCLCodeEditorPane")).isEmpty();
		assertThat(title()).endsWith("New File");
	}
}
