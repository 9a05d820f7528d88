/*
 * OK button handler for ImageDialog that checks the scale field before closing. On bad input a
 * warning repeats the trimmed text and the dialog stays open.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class ImageOkListener implements ActionListener
{

	final ImageDialog dialog;
    
	ImageOkListener( ImageDialog dialog )
	{
		this.dialog  = dialog;
	}
    
	@Override
    public void actionPerformed( ActionEvent e )
	{
		try
		{
			// Only validity matters here, so the parsed value is discarded; any exception from
			// reading or parsing lands in the warning branch.
			Double.parseDouble(dialog.scaleField.getText().trim() );
			dialog.result = "OK";
			dialog.setVisible(false);
		}
		catch (Exception ex)
		{
		   JOptionPane.showMessageDialog(AppSettings.hardwareKey,
			   dialog.scaleField.getText().trim() + "  " + AppSettings.translate("ist keine gueltige Zahl"),
			   AppSettings.translate("Bilderstellung nicht moglich"),
			   JOptionPane.WARNING_MESSAGE );
		}
	}
}
