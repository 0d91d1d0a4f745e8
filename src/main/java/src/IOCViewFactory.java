/*
 * Maps each element name to a view. Text runs get LabelView, paragraphs IOCParagraphView, sections
 * a vertical BoxView, and components and icons their own views.
 */
package src;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class IOCViewFactory implements ViewFactory {

	public View create(Element element) {
		String kind = element.getName();
		if (kind != null) {
			if (kind.equals(AbstractDocument.ContentElementName)) {
				return new LabelView(element);
			}
			else if (kind.equals(AbstractDocument.ParagraphElementName)) {
				return new IOCParagraphView(element);
			}
			else if (kind.equals(AbstractDocument.SectionElementName)) {
				return new BoxView(element, View.Y_AXIS);
			}
			else if (kind.equals(StyleConstants.ComponentElementName)) {
				return new ComponentView(element);
			}
			else if (kind.equals(StyleConstants.IconElementName)) {
				return new IconView(element);
			}
		}

		// A null or unrecognised name falls back to LabelView, so every element gets some view.
		return new LabelView(element);
	}
}
