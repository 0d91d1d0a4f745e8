/*
 * Toolbar that, after normal painting, draws a background image anchored 133 pixels from its far
 * end. It uses the horizontal icon when it is wider than tall, and the vertical icon otherwise.
 */
package src;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicToolBarUI;

public class CustomToolBar extends JToolBar {

	private ImageIcon backgroundHorizontalIcon;
	private ImageIcon backgroundVerticalIcon;

	public CustomToolBar(ImageIcon horizontalIcon, ImageIcon verticalIcon) {
		super();
		backgroundHorizontalIcon = horizontalIcon;
		backgroundVerticalIcon = verticalIcon;
		setOpaque(true);
	}


	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		Dimension size = getSize();
		// The cast assumes the UI delegate extends BasicToolBarUI. Nothing is drawn while the
		// toolbar is floating, and a null icon is skipped.
		BasicToolBarUI toolBarUI = (BasicToolBarUI)getUI();
		if ( ! toolBarUI.isFloating()) {
			if (size.width > size.height) {
				if (backgroundHorizontalIcon != null) {
					g.drawImage(backgroundHorizontalIcon.getImage(), size.width-133, 0, this);
				}
			}
			else {
				if (backgroundVerticalIcon != null) {
					g.drawImage(backgroundVerticalIcon.getImage(), 0, size.height-133, this);
				}
			}
		}
	}
}
