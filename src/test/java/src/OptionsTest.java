/*
 * Works the Options dialog and its build-options picker through the UI. Settings confirmed with OK
 * show in the window title and reach the compiler, while Cancel leaves the last confirmed settings
 * in place. The picker appends the chosen option rows to the text field. Rechecking the platform
 * box resets the architecture list.
 */
package src;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.data.TableCell.row;

import javax.swing.JCheckBox;

import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.JCheckBoxFixture;
import org.junit.Test;

public class OptionsTest extends WindowTestBase {

	private static final String AVX = "Advanced Vector Extension (AVX)";

	private DialogFixture openOptions() {
		menu("Tools", "Options...");
		return WindowFinder.findDialog(Options.class).withTimeout(5000).using(robot);
	}

	private JCheckBoxFixture box(DialogFixture dialog, String text) {
		// Matches the check box whose text equals the given label exactly.
		return dialog.checkBox(new GenericTypeMatcher<JCheckBox>(JCheckBox.class) {
			protected boolean isMatching(JCheckBox checkBox) {
				return text.equals(checkBox.getText());
			}
		});
	}

	@Test
	public void optionsReachTheBuildAndCancelKeepsTheLastOk() {
		start();
		DialogFixture options = openOptions();
		box(options, "Use Build Options").check();
		// -D N=4 defines the N used by the kernel built further down; without it that kernel would
		// not compile.
		options.textBox("buildOptionsTextField").enterText("-D N=4");
		box(options, "Use current platform architecture").uncheck();
		options.comboBox("architectureComboBox").selectItem(AVX);
		options.button(labelled("OK")).click();
		assertThat(title()).contains("(64 bit - AVX)");

		options = openOptions();
		box(options, "Use Build Options").uncheck();
		// These changes are made before Cancel, so the reopened dialog must not show them.
		options.comboBox("architectureComboBox").selectItem(1);
		options.button(labelled("Cancel")).click();
		assertThat(title()).contains("(64 bit - AVX)");
		options = openOptions();
		box(options, "Use Build Options").requireSelected();
		options.textBox("buildOptionsTextField").requireText("-D N=4");
		options.comboBox("architectureComboBox").requireSelection(AVX);
		options.close();

		setCode("__kernel void times(__global float* a) { a[get_global_id(0)] *= N; }");
		build();
		assertThat(text("buildLogEditorPane")).contains("succeeded");
		click("Show Assembly Code");
		// Looks for a mnemonic that starts with v and ends in ss, the form the AVX encodings of
		// scalar float operations take.
		assertThat(text("assemblyViewEditorPane")).containsPattern("\\sv[a-z]+ss\\s");
	}

	@Test
	public void buildOptionsPickerJoinsTheChosenRows() {
		start();
		DialogFixture options = openOptions();
		box(options, "Use Build Options").check();
		options.button(labelled("...")).click();
		DialogFixture picker = WindowFinder.findDialog(BuildOptions.class).withTimeout(5000).using(robot);
		// With no row selected, Add leaves the picker open.
		picker.button(labelled("Add >")).click();
		picker.requireVisible();

		picker.table("buildOptionsTable").selectRows(7, 12);
		picker.button(labelled("Add >")).click();
		picker.requireNotVisible();
		// The options of rows 7 and 12 are joined with a single space.
		options.textBox("buildOptionsTextField").requireText("-cl-mad-enable -w");

		options.button(labelled("...")).click();
		picker.table("buildOptionsTable").cell(row(13).column(0)).doubleClick();
		picker.requireNotVisible();
		// A double-click adds its row at once, appended after the text already in the field.
		options.textBox("buildOptionsTextField").requireText("-cl-mad-enable -w -Werror");
	}

	@Test
	public void recheckingThePlatformBoxRestoresTheDefaultArchitecture() {
		start("x64", "sse4_2");
		DialogFixture options = openOptions();
		box(options, "Use current platform architecture").uncheck();
		options.comboBox("architectureComboBox").requireEnabled().selectItem(AVX);
		box(options, "Use current platform architecture").check();
		// Rechecking disables the list and puts it back on item 1, and the title then shows no
		// architecture suffix.
		options.comboBox("architectureComboBox").requireDisabled().requireSelection(1);
		options.button(labelled("OK")).click();
		assertThat(title()).contains("(64 bit) - New File");
	}
}
