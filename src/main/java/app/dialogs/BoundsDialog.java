/*
 * Modal Swing dialog that collects a rectangle as four numbers, X-Min, Y-Min, X-Max and Y-Max,
 * either typed into range-checked text fields or derived from entries picked in a list built from
 * AppSettings.mapSheets. Selecting list entries parses the last four numbers of each entry, merges
 * them into one bounding box and writes it into the fields through applyBounds. A caller opens it
 * with showDialog, which blocks until the OK, reset or cancel listener or the window listener
 * hides it, then reads getResult and currentBounds.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.core.AppSettings;
import geometry.RangeValidator;
import geometry.Transform3D;

public class BoundsDialog extends JDialog implements ListSelectionListener{


	/**
	 * Read by the caller after the modal dialog closes; the button listeners set it to "Canceld",
	 * "OK" or "RESET" before hiding, and showDialog resets it to "Canceld" so a frame close also
	 * reports cancel.
	 */
	String result = "Canceld";
	private JLabel titleLabel;
	private JButton okButton;
	
	JTextField tempField = new JTextField(10);
	JTextField tempField2 = new JTextField(10);
	JList nameList;
	/**
	 * Replaced by a fresh Vector on every selection change, so it holds only the current selection
	 * and stays empty when nothing is selected.
	 */
	Vector selectedItems = new Vector();
	
	private String fieldText;
	private JTextField xMinField=new JTextField(10);
	/**
	 * Each validator listens for Enter and focus changes on its field; applyBounds sets a
	 * validator's value together with its field's text.
	 */
	private RangeValidator  xMinListener;
	private RangeValidator  xMaxListener;
	private RangeValidator  yMinListener;
	private RangeValidator  yMaxListener;
	private JLabel xMinLabel;
	private JLabel yMinLabel;
	private JLabel xMaxLabel;
	private JLabel yMaxLabel;

	private JTextField xMaxField=new JTextField(10);
	private JTextField yMinField=new JTextField(10);
	private JTextField yMaxField=new JTextField(10);
	
	public JCheckBox limitToZoomCheckBox;
	private JScrollPane listScroll;



	public BoundsDialog(Frame owner, String title) {		
		
		super(owner,title);
		
		setLocationRelativeTo(AppSettings.mainFrame);

			
		addWindowListener(new BoundsDialogWindowListener(this));

		setModal(true);
		
		// A component added with gridwidth REMAINDER ends its row, giving the rows: list, then
		// X-Min and Y-Min, then X-Max and Y-Max, then OK, reset and cancel.
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		toFront();
		
		getContentPane().setLayout(gb);


		// erste Zeile:

		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;

		gbc.insets = new Insets(0,0,20,0);

		titleLabel = new JLabel(AppSettings.translate("Projektgebiet begrenzen"));
		titleLabel.setForeground(new Color(0,0,0));

		// zweite Zeile:


		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(0,10,10,0);

		gbc.gridwidth = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridwidth = GridBagConstraints.REMAINDER;

			
		String array[] = AppSettings.mapSheets;
		
		nameList=new JList(array);
		// The prototype string fixes the cell size instead of measuring every entry.
		nameList.setPrototypeCellValue("Dies ist ein Bohrname");
		nameList.addListSelectionListener(this);
		 listScroll = new JScrollPane(nameList);
		 listScroll.setPreferredSize(new Dimension(400, 200));
		 listScroll.setBorder(BorderFactory.createLoweredBevelBorder());
			// With a null array the scroll pane is left out, so only the fields and buttons
			// appear.
			if(array!=null)getContentPane().add(listScroll,gbc );
		
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		xMinLabel = new JLabel(AppSettings.translate("X-Min:"));
		xMinLabel.setForeground(new Color(0,0,0));
		gbc.gridwidth = 1;
		getContentPane().add(xMinLabel, gbc);
		
		fieldText="0";
		
		xMinField.setText(fieldText);	
		
		// Every field gets a validator built with the range -9999999.0 to 9999999.0 and 0.0.
		xMinListener=new RangeValidator(-9999999.0, 9999999.0,0.0);
		xMinField.addActionListener(xMinListener);
		xMinField.addFocusListener(xMinListener);
		getContentPane().add(xMinField, gbc);

		yMinLabel = new JLabel(AppSettings.translate("Y-Min:"));
		yMinLabel.setForeground(new Color(0,0,0));
		gbc.gridwidth = 1;
		getContentPane().add(yMinLabel, gbc);
		
		fieldText="0";
		
		yMinField.setText(fieldText);
		yMinListener=new RangeValidator(-9999999.0, 9999999.0,0.0);
		yMinField.addActionListener(yMinListener);
		yMinField.addFocusListener(yMinListener);
		
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(yMinField, gbc);
		
		gbc.gridwidth = 1;
		xMaxLabel = new JLabel(AppSettings.translate("X-Max:"));
		xMaxLabel.setForeground(new Color(0,0,0));
		gbc.gridwidth = 1;
		getContentPane().add(xMaxLabel, gbc);
		// The minimums start at 0 and the maximums at 1000, so an untouched dialog describes (0,0)
		// to (1000,1000).
		fieldText="1000";
		xMaxField.setText(fieldText);
		xMaxListener=new RangeValidator(-9999999.0, 9999999.0,0.0);
		xMaxField.addActionListener(xMaxListener);
		xMaxField.addFocusListener(xMaxListener);
		getContentPane().add(xMaxField, gbc);

		yMaxLabel = new JLabel(AppSettings.translate("Y-Max:"));
		yMaxLabel.setForeground(new Color(0,0,0));
		gbc.gridwidth = 1;
		getContentPane().add(yMaxLabel, gbc);
		fieldText="1000";
		yMaxField.setText(fieldText);
		yMaxListener=new RangeValidator(-9999999.0, 9999999.0,0.0);
		yMaxField.addActionListener(yMaxListener);
		yMaxField.addFocusListener(yMaxListener);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(yMaxField, gbc);
		
		
		limitToZoomCheckBox = new JCheckBox(AppSettings.translate("Auf letzes Zoom-Rechteck begrenzen"), true);
		limitToZoomCheckBox.setToolTipText(AppSettings.translate("Begrenzen des Projektes auf das letzte Rechteck zur Definition des Zoombereich"));
		limitToZoomCheckBox.setForeground(new Color(0,0,0));
		

		okButton = new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(createOkListener());
		gbc.gridwidth = 1;
		getContentPane().add(okButton, gbc);
		okButton.setEnabled(true);

		JButton resetButton = new JButton(AppSettings.translate("Zurueck setzen"));
		resetButton.addActionListener(createResetListener());
		gbc.gridwidth = 1;
		getContentPane().add(resetButton, gbc);
		resetButton.setEnabled(true);
		

		JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(createCancelListener());
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gb.setConstraints(cancelButton, gbc);
		getContentPane().add(cancelButton, gbc);

		
		pack();
		
		// The extra 20 pixels each way add a margin around the packed layout, and setResizable
		// keeps that size.
		setSize(getWidth()+20, getHeight()+20);
		
		setResizable(false);

	}
	
	/**
	 * setSelectedIndices ignores indices at or beyond the list size and fires a selection event,
	 * so valueChanged recomputes the bounds from the rows that exist.
	 */
	public void selectAll(){	
		int ipaNumbers[] = new int[24];
		for(int i =0; i<24; i++)
			ipaNumbers[i] = i;
		nameList.setSelectedIndices(ipaNumbers);
	}
	
	/**
	 * Reads m00 and m10 as the minimum corner and m01 and m11 as the maximum corner, passing each
	 * to its validator and showing it via Double.toString.
	 */
	public void applyBounds(Transform3D trans){
		xMinListener.setValue(trans.m00);
		yMinListener.setValue(trans.m10);
		xMinField.setText(Double.toString(trans.m00));
		yMinField.setText(Double.toString(trans.m10));
		xMaxListener.setValue(trans.m01);
		yMaxListener.setValue(trans.m11);
		xMaxField.setText(Double.toString(trans.m01));
		yMaxField.setText(Double.toString(trans.m11));
	}
	
	  // die letzten vier Werte des Eintrags: xmin, ymin, xmax, ymax
	  private static double[] parseBounds(String bezeichnung){
	    	// Splits on single spaces, so "Sheet 7 100 200 300 400" yields {100, 200, 300, 400};
	    	// fewer than four tokens throws ArrayIndexOutOfBoundsException and a non-number throws
	    	// NumberFormatException.
	    	String[] xminymin = bezeichnung.split(" ");
	    	double[] bounds = new double[4];
	    	bounds[0] = Double.parseDouble(xminymin[xminymin.length-4]);
	    	bounds[1] = Double.parseDouble(xminymin[xminymin.length-3]);
	    	bounds[2] = Double.parseDouble(xminymin[xminymin.length-2]);
	    	bounds[3] = Double.parseDouble(xminymin[xminymin.length-1]);
	    	return bounds;
	    }

	@Override
	public void valueChanged(ListSelectionEvent sel) {
		// Widens a box starting from the sentinels 1e33 and -1e33 by every corner value; both x
		// values go against both extremes, so reversed corners still count. Example: "A 0 0 10 5"
		// and "B 20 -3 15 8" give x 0..20, y -3..8.
		selectedItems = new Vector();
		
		// An empty selection returns before touching the fields, so the last shown bounds stay.
		if (nameList.isSelectionEmpty()){
			
			return;
		}else{
			
		
		int number=Array.getLength(nameList.getSelectedValues());
		Object[] o=nameList.getSelectedValues();
		String kaMName="";
		double xmin =1e33;
		double ymin =1e33;
		double xmax =-1e33;
		double ymax =-1e33;
	for(int i=0;i<number;i++){
				selectedItems.add(o[i]);
				kaMName=(String)o[i];
				double bounds[]= parseBounds(kaMName);
				
				if(bounds[0]>xmax)xmax=bounds[0];
				if(bounds[0]<xmin)xmin=bounds[0];

				if(bounds[2]>xmax)xmax=bounds[2];
				if(bounds[2]<xmin)xmin=bounds[2];

				if(bounds[1]>ymax)ymax=bounds[1];
				if(bounds[1]<ymin)ymin=bounds[1];

				if(bounds[3]>ymax)ymax=bounds[3];
				if(bounds[3]<ymin)ymin=bounds[3];
			}
			// The box is narrowed to float and passed with 0.0 as the third and sixth arguments.
			applyBounds(new Transform3D((float)xmin,(float)ymin, 0.0, (float)xmax, (float)ymax, 0.0));
		
		}
		}
	

	private ActionListener createCancelListener() {

		return new BoundsDialogCancelListener(this);

	}


	public String getResult() {

		return result;

	}
	
	public Transform3D currentBounds(){
		// Only m20 and m21 of this Transform3D are kept, as the third and sixth arguments; the
		// other four come from the fields, and a non-numeric field text throws
		// NumberFormatException.
		Transform3D trans=AppSettings.hardwareKey.getBounds2();
		float xmin=Float.parseFloat(xMinField.getText());
		float ymin=Float.parseFloat(yMinField.getText());
		float xmax=Float.parseFloat(xMaxField.getText());
		float ymax=Float.parseFloat(yMaxField.getText());
		trans=new Transform3D(xmin,ymin,trans.m20,xmax,ymax,trans.m21);
		return trans;

	}

	private ActionListener createOkListener() {  

		return new BoundsDialogOkListener(this);

	}
	
	private ActionListener createResetListener() {
		
		return new BoundsDialogResetListener(this);
		
	}






	/**
	 * Field values from an earlier showing are kept; setVisible blocks because the dialog is
	 * modal, so getResult afterwards reflects the button pressed.
	 */
	public void showDialog() {
		
		this.setLocationRelativeTo(AppSettings.mainFrame);

		result = "Canceld";
		this.setVisible(true);

	}



}
