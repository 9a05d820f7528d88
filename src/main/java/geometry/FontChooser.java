/*
 * Panel that lets the user pick a font family from a combo box of the installed families, with a
 * preview panel that draws the label in the chosen font. Each selection updates the shared font
 * field, which FontPreview reads when it paints, and then passes the event on to the optional
 * listener.
 */
package geometry;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import app.core.AppSettings;

@SuppressWarnings("serial")
public class FontChooser extends JPanel implements ActionListener{
	/**
	 * This starts as the configured font and size; after any selection it becomes the chosen
	 * family, plain, at size 12.
	 */
	Font font=new Font(AppSettings.fontName,Font.PLAIN,AppSettings.fontSize);
	JComboBox fontBox;
	String fontName="Dialog";
	String label="Schriftart";
	FontPreview preview=null;
	ActionListener listener;
	
	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * With vert the preview fills its own centered row and the combo box sits below it; otherwise
	 * the two sit side by side.
	 */
	public FontChooser(String label, boolean vert){
        GridBagLayout gridbag =new GridBagLayout();
        GridBagConstraints c =new GridBagConstraints();
        this.setLayout(gridbag);
        c.anchor = GridBagConstraints.WEST;

        this.label=label;
        preview=new FontPreview(this,this.label);
        fontBox=createFontBox();
        // This is "Dialog" when the configured font is not installed, because createFontBox then
        // selects index 0.
        fontName=(String)fontBox.getSelectedItem();

        preview.setSize(100,40);
        preview.setPreferredSize(new Dimension(100,40));

        c.gridwidth=1;
        if(vert){
        	c.gridwidth=GridBagConstraints.REMAINDER;
        	c.anchor = GridBagConstraints.CENTER;
        }
        this.add(preview,c);
        c.gridwidth=GridBagConstraints.REMAINDER;
        this.add(fontBox,c);
        fontBox.addActionListener(this);

	}
	
	public String getFontName() {
		return fontName;
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
        if(fontBox.getSelectedItem()!=null){
        	fontName=(String)fontBox.getSelectedItem();
            font=new Font(fontName,Font.PLAIN,12);
            preview.setFont(font);
            paintComponent(getGraphics());
            // The listener receives the combo box's event after font and fontName are updated, so
            // it can read them.
            if (listener != null)
            	listener.actionPerformed(e);
        }

	}

	public Font getCurrentFont(){
		return font;
	}

	private static JComboBox createFontBox(){
		Vector<String> fonts = new Vector<String>();
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] names = ge.getAvailableFontFamilyNames();
		for (String n : names) 
			fonts.add(n); 
		JComboBox fontBox=new JComboBox();
		int cnt=0;

		// "Dialog" is the first entry, so the configured font's index is shifted by one
		fontBox.addItem("Dialog");
		for(int i=0;i<fonts.size();i++){
			fontBox.addItem(fonts.get(i));
			// For example, if the configured font is the third installed family (i = 2), cnt
			// becomes 3 and selects it. With no match cnt stays 0, which selects "Dialog".
			if( ((String)fonts.get(i)).compareToIgnoreCase(AppSettings.fontName) == 0)
				cnt=i+1;
		}
		fontBox.setSelectedIndex(cnt);
		fontBox.setPreferredSize(new Dimension(150,20));
		return fontBox;
	}
}
