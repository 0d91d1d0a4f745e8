/*
 * Shared harness for the window tests. Each test gets a fresh robot that sees only windows opened
 * after it was made, and starts the application through start. The tests then use these helpers to
 * find components by name, tooltip or text, act on them, and wait for prompts, popups and build
 * logs. Every read of component state goes through onEdt, so it happens on the Swing event thread.
 * The temp-directory system property is redirected for each test and restored afterwards.
 */
package src;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.text.JTextComponent;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.ComponentFoundCondition;
import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.KeyPressInfo;
import org.assertj.swing.core.Robot;
import org.assertj.swing.core.matcher.JButtonMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.timing.Condition;
import org.assertj.swing.timing.Pause;
import org.assertj.swing.timing.Timeout;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the window through its main, as the jar does, and drives it as a user would.
 */
public abstract class WindowTestBase {

	/**
	 * The kernel names scale and shift are the ones the assembly checks look for.
	 */
	protected static final String TWO_KERNELS =
			"__kernel void scale(__global float* a) { a[get_global_id(0)] *= 2.0f; }\n"
			+ "__kernel void shift(__global float* a) { a[get_global_id(0)] += 1.0f; }\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected Robot robot;
	protected FrameFixture window;

	/**
	 * Captured when the test instance is created, so cleanUp can restore the value that start
	 * overrides.
	 */
	private final String tmpDirectory = System.getProperty("java.io.tmpdir");

	@Before
	public void createRobot() {
		robot = BasicRobot.robotWithNewAwtHierarchy();
	}

	@After
	public void cleanUp() {
		// Releases the robot and disposes the windows it saw, so the next test starts without this
		// test's frame.
		robot.cleanUp();
		System.setProperty("java.io.tmpdir", tmpDirectory);
	}

	/** The window keeps its temporary build files in the test's folder. */
	protected void start(String... args) {
		System.setProperty("java.io.tmpdir", folder.getRoot().getPath());
		IntelOfflineCompiler.main(args);
		window = WindowFinder.findFrame(IntelOfflineCompiler.class).using(robot);
	}

	protected static <T> T onEdt(Callable<T> query) {
		return GuiActionRunner.execute(query);
	}

	protected String title() {
		return onEdt(() -> window.target().getTitle());
	}

	protected String text(String name) {
		JTextComponent component = (JTextComponent)view(name);
		return onEdt(component::getText);
	}

	protected void setCode(String code) {
		window.textBox("openCLCodeEditorPane").setText(code);
	}

	/** The toolbar button with this tooltip. */
	protected AbstractButton tool(String toolTip) {
		// finder().find fails the test when no button, or more than one, carries this tooltip.
		return robot.finder().find(window.target(), new GenericTypeMatcher<AbstractButton>(AbstractButton.class) {
			protected boolean isMatching(AbstractButton button) {
				return toolTip.equals(button.getToolTipText());
			}
		});
	}

	protected void click(String toolTip) {
		robot.click(tool(toolTip));
	}

	/** Ctrl and the key, pressed in the code editor. */
	protected void control(int keyCode) {
		window.textBox("openCLCodeEditorPane").pressAndReleaseKey(KeyPressInfo.keyCode(keyCode).modifiers(KeyEvent.CTRL_MASK));
	}

	protected void menu(String... path) {
		window.menuItemWithPath(path).click();
	}

	protected boolean showing(Component component) {
		return onEdt(() -> component.isShowing());
	}

	/** Types the name into the open file chooser, in the test's folder, and approves it. */
	protected File choose(String name) {
		window.fileChooser(Timeout.timeout(5000)).setCurrentDirectory(folder.getRoot())
				.fileNameTextBox().setText(name);
		window.fileChooser().approve();
		// Returns the name as typed; any extension the window adds on save is left to the caller
		// to append.
		return new File(folder.getRoot(), name);
	}

	protected static JButtonMatcher labelled(String text) {
		// Quoting makes labels such as "..." and "Add >" match literally, and the surrounding \s*
		// lets padded button texts match too.
		return JButtonMatcher.withText(Pattern.compile("\\s*" + Pattern.quote(text) + "\\s*"));
	}

	protected JOptionPaneFixture prompt() {
		return window.optionPane(Timeout.timeout(10000));
	}

	protected void answer(String button) {
		JOptionPaneFixture prompt = prompt();
		prompt.button(labelled(button)).click();
		// Waits for the pane to hide, so a following prompt() cannot return the one just answered.
		waitUntil("prompt closed", () -> !prompt.target().isShowing());
	}

	protected static String read(File file) throws IOException {
		// Decodes with the platform's default charset, the same one kernelFile uses when writing
		// TWO_KERNELS.
		return new String(Files.readAllBytes(file.toPath()));
	}

	protected void waitUntil(String description, Callable<Boolean> check) {
		// Polls the check on the event thread for up to 30 seconds, then fails with the
		// description.
		Pause.pause(new Condition(description) {
			public boolean test() {
				return onEdt(check);
			}
		}, 30000);
	}

	/** Clicks Build and waits until the compiler's log is shown. */
	protected void build() {
		JTextComponent log = (JTextComponent)view("buildLogEditorPane");
		// Clearing the log first makes the wait below see only this build's log, not one left from
		// an earlier build.
		GuiActionRunner.execute(() -> log.setText(""));
		click("Build");
		waitUntil("build log", () -> !log.getText().isEmpty());
	}

	protected void buildTwoKernels() {
		setCode(TWO_KERNELS);
		build();
		assertThat(text("buildLogEditorPane")).contains("succeeded");
	}

	protected JComponent view(String name) {
		// The false flag allows hidden components, such as a view pane that is toggled off.
		return robot.finder().findByName(window.target(), name, JComponent.class, false);
	}

	/** The item of the popup menu that is showing, once it shows. */
	protected JMenuItem popupItem(String text) {
		ComponentFoundCondition found = new ComponentFoundCondition("popup item " + text, robot.finder(),
				new GenericTypeMatcher<JMenuItem>(JMenuItem.class, true) {
			protected boolean isMatching(JMenuItem item) {
				return text.equals(item.getText());
			}
		});
		Pause.pause(found, 5000);
		return (JMenuItem)found.found();
	}
}
