/*
 * Styled editor kit whose views come from IOCViewFactory, so paragraphs lay out unwrapped.
 */
package src;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

public class IOCEditorKit extends StyledEditorKit {

	@Override
	public ViewFactory getViewFactory() {
		return new IOCViewFactory();
	}
}
