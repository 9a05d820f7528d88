/*
 * Panel that draws its label text in the owning FontChooser's current font, reading that font
 * again on every paint.
 */
package geometry;

import java.awt.Graphics;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class FontPreview extends JPanel{
	String text="Schriftart";
	final FontChooser owner;
	FontPreview(FontChooser owner,String text){
		super();
		this.owner=owner;
		this.text=text;
	}
	
	@Override
	public final void paintComponent(Graphics g){
		super.paintComponent(g);
		g.setFont(owner.font);
		g.drawString(text,10,25);

	}
}
