/*
 * Drives the Build command through the window and checks its result: a successful build of two
 * kernels turns the log green, fills both code views and enables binary creation, a syntax error
 * turns the log red, and an empty editor brings up a prompt instead of building.
 */
package src;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Color;

import org.junit.Test;

public class BuildTest extends WindowTestBase {

	private Color logColour() {
		// Read on the event thread, as all component state in these tests is.
		return onEdt(() -> view("buildLogEditorPane").getBackground());
	}

	@Test
	public void buildFillsTheLogAndBothViews() {
		start();
		buildTwoKernels();
		assertThat(logColour()).isEqualTo(new Color(150, 225, 150));
		click("Show Assembly Code");
		click("Show LLVM Code");
		assertThat(text("assemblyViewEditorPane")).contains("scale").contains("shift");
		assertThat(text("llvmViewEditorPane")).contains("define");
		assertThat(tool("Create Program Binary").isEnabled()).isTrue();
	}

	@Test
	public void syntaxErrorGivesARedLogWithTheCompilerError() {
		start();
		setCode("__kernel void broken(__global float* a) { a[0] = ; }");
		menu("Tools", "Build");
		// The build is started from the menu rather than through build(), so this waits for any
		// log text before checking it.
		waitUntil("build log", () -> !text("buildLogEditorPane").isEmpty());
		assertThat(text("buildLogEditorPane")).contains("error").doesNotContain("succeeded");
		assertThat(logColour()).isEqualTo(new Color(225, 150, 150));
	}

	@Test
	public void emptyEditorAsksForCode() {
		start();
		setCode("");
		click("Build");
		assertThat((String)prompt().target().getMessage()).startsWith("No OpenCL code available");
		answer("OK");
		assertThat(text("buildLogEditorPane")).isEmpty();
	}
}
