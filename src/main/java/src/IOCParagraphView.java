/*
 * Lays out paragraphs at Short.MAX_VALUE width so lines do not wrap, and reports the preferred
 * span as the minimum.
 */
package src;

import javax.swing.text.Element;
import javax.swing.text.ParagraphView;

public class IOCParagraphView extends ParagraphView {

	public IOCParagraphView(Element e) {
		super(e);
	}


	public void layout(int width, int height) {
		super.layout(Short.MAX_VALUE, height);
	}


	public float getMinimumSpan(int axis) {
		return super.getPreferredSpan(axis);
	}
}
