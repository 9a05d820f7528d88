/*
 * Menu action that sets the legend gradient from the view's current colours and z range, then
 * shows the view's hidden legend window.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LegendAction implements ActionListener {
	final ContourGridView view;

	LegendAction(ContourGridView view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Legendenfenster anzeigen
		view.legendPanel.setGradient(view.legendModel.color1, view.legendModel.color2, view.legendModel.color3, view.bounds.m20, view.bounds.m21);
		view.frame.setVisible(true);

	}
}
