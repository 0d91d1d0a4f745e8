/*
 * Button that opens its own popup menu of added items on each press.
 */
package src;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DropDownButton extends JButton {

	private JPopupMenu popupMenu;


	public DropDownButton() {
		super();
		popupMenu = new JPopupMenu();
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				dropDownButtonPressedEvent(event);
			}  
		});
	}


	public void addPopupMenuItem(JMenuItem item) {
		popupMenu.add(item);
	}
	
	
	private void dropDownButtonPressedEvent(ActionEvent event) {
		// Coordinates are in the parent's space, so getX, and getY plus the height, put the menu's
		// top-left at the button's bottom-left corner.
		popupMenu.show(getParent(), getX(), getY()+getHeight());
	}
}
