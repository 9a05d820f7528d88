/*
 * Loads a tab-separated GVS table and answers lookups on it. The table comes from a plain file or,
 * in demo mode, from an entry of the ZIP archive named by AppSettings.extraArgs. The constructor
 * does all reading and analysis in one pass: it keeps each non-blank line as a raw string in rows,
 * records the largest token count and per-column widths, takes an optional NAME/ID header as field
 * names, and guesses a string or float type per column. Every query then rescans rows, splitting
 * lines again through getField or the shared tokenizer; column 1 holds the record name and column
 * 2 its integer ID.
 */
package app.tables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import app.core.AppSettings;
import geometry.ArrayTableModel;
import geometry.RefreshingTable;
import geometry.Tokenizer;

/**
 * Class that provides access to the content of the GVS tables.
 * In Demo mode, their content is extracted from a ZIP archive.
 */
public class GvsTable
{
    /**
     * When true, the constructor prints the final field names at its end.
     */
    private boolean debug = false;  //for debugging
    /**
     * Largest token count of any stored line, header included; it sizes fieldWidths and sets how
     * far headings and getRowFields results are padded.
     */
    private int maxFields = 0;  //maximum number of fields per row
    
    /**
     * One tokenizer shared by the constructor, getRowText, getRowValues and getRowFields; each
     * calls setText before reading, so its position only means something within a single call.
     */
    private Tokenizer tokenizer = new Tokenizer("");
    /**
     * Raw text lines of the table; once a header line is recognised it is removed, so index 0 is
     * then the first record.
     */
    private Vector rows = new Vector();
    /**
     * For each token position, the longest token seen across all stored lines, header included,
     * capped at 254.
     */
    private int[] fieldWidths = null;
    private Vector fieldNames = new Vector();
    /**
     * Headings from the third onward, i.e. the value columns after name and ID.
     */
    private Vector names = new Vector();
    private String line;
    private String path = "";
    private JFrame frame = null;
    /**
     * Kept so later buildWindow calls can swap the table shown in the existing frame.
     */
    private JScrollPane sp = null;
    /**
     * Only opened in demo mode, and closed again after reading.
     */
    private ZipFile zipFile = null;
    /**
     * Per-column type guess, "string" or "float", indexed from 0 by tab-separated column.
     */
    private Vector fieldTypes = new Vector();
    
    /**
     * Turns fieldNames and every row, via getRowValues, into arrays for a table. The first call
     * creates the frame, titled through AppSettings.translate and placed relative to the main
     * window, but does not show it. Later calls keep the frame and its size and only replace the
     * scroll pane's view with a plain JTable over fresh arrays.
     */
    public void buildWindow()
    {
        //column names, and the values of the fields
        String[] head = new String[fieldNames.size()];
        for (int q=0; q<head.length; q++)
        {
        	head[q] = new String((String)fieldNames.get(q));
        	System.out.println(fieldNames.get(q));
        }
        
        Object[][] values = new Object[rows.size()][fieldNames.size()];
        for (int q=0; q<rows.size(); q++)
        {
        	// Each row array has exactly head.length entries, because getRowValues sizes its
        	// result by fieldNames.
        	values[q] = getRowValues(q);
        }
        
        if (frame == null)
        {
        	frame = new JFrame(AppSettings.translate("GVS-Beschreibung"));
    	    frame.setIconImage(AppSettings.hardwareKey.appIcon);
    	    
    	    ArrayTableModel model = new ArrayTableModel(head, values);
    	    RefreshingTable table = new RefreshingTable(model);
    	    
    	    sp = new JScrollPane(table);
    	    frame.getContentPane().add(sp);
    	    frame.pack();
    	    frame.setLocationRelativeTo(AppSettings.mainFrame);
        }
        else
        {
            // Swaps the view without calling pack.
            JTable t = new JTable(values, head);
            sp.setViewportView(t);
        }
    }
    
    public JFrame getFrame()
    {
        // Builds the window on first use only; later calls return the same frame.
        if (frame == null)
        {
            buildWindow();
        }
        return frame;
    }
    
    /**
     * constructor  --  reads all records from the GVS
     * @param  path  path to the GVS
     */
    public GvsTable(String path)
    {
        this.path = path;
        
        //read raw contents of GVS
        fieldNames.removeAllElements();
        try
        {
            LineNumberReader r;
        	if (AppSettings.demoMode)
        	{	
        		// In demo mode the path is an entry name inside that archive rather than a file
        		// path.
        		zipFile = new ZipFile(new File(AppSettings.extraArgs));
        	    ZipEntry z_e = zipFile.getEntry(path);
        	    InputStream stream = zipFile.getInputStream(z_e);
        		
        	    r = new LineNumberReader(new InputStreamReader(stream));
        	}
        	else
        	{
        		r = new LineNumberReader(new FileReader(path));
        	}
        	// Reads while the reader reports ready; blank and whitespace-only lines are skipped.
        	while (r.ready())
        	{
        	    line = r.readLine();
        	    if (line == null || line.trim().length() <= 0)
        		{
        	        continue;
        	    }
        	    else
        	    {
        	        int fieldCount = 0;
    	    		tokenizer.setText(line);
    	    		
    	    		// Only lines yielding at least one token are kept, and each raises maxFields
    	    		// if larger; lines of 3 and 5 tokens give maxFields 5.
    	    		if (tokenizer.hasMoreTokens())
    	    		{
    	    			rows.add(line);
    	    		    while (tokenizer.hasMoreTokens())
    	    		    {
    	    		        fieldCount++;
    	    		        tokenizer.nextToken();
    	    		    }
    	    		    if (fieldCount > maxFields) maxFields = fieldCount;
    	    		}
        	    }
        	}
        	r.close();
        	if (zipFile != null) zipFile.close();
        }
        catch (FileNotFoundException er)
        {
            // Read errors are only printed. Lines read before a failure are still analysed below,
            // and a file that cannot be opened leaves rows empty.
            System.out.println(er);
        }
        catch (IOException er)
        {
            System.out.println(er);
        }	
        
        //analyse raw contents
        fieldWidths = new int[maxFields];
        // currentField stays below maxFields, because each line yields the same number of tokens
        // that was counted for it above.
        for (int q=0; q<rows.size(); q++)
        {
	    	int currentField = 0;
	    	tokenizer.setText((String)rows.get(q));
	    	while (tokenizer.hasMoreTokens())
	    	{
	    	    String s = tokenizer.nextToken();
	    	    if (s.length() > fieldWidths[currentField])
	    	    {
	    	        fieldWidths[currentField] = s.length();
	    	    }
	    	    // For example, a 300-character token records a width of 254.
	    	    if (fieldWidths[currentField] > 254)
	    	    {
	    	        fieldWidths[currentField] = 254;
	    	    }
	    	    currentField++;
	    	}
        }
        
        //check header
        if (rows.size() > 0)
        {
	        // A header is taken only when the first token equals NAME, ignoring case. If the
	        // second also equals ID, all further tokens become headings as well. If the first is
	        // NAME but the second is not ID, only NAME is kept, yet the line is still removed as
	        // header below.
	        boolean goOn = true;
	        String key = (String)rows.get(0);
			tokenizer.setText(key);
			String tk = "";
			if (tokenizer.hasMoreTokens())
			{
			    tk = tokenizer.nextToken();
			}
			else
				goOn = false;
			if (goOn)
			{
				if (tk.compareToIgnoreCase("NAME") == 0)
					;
				else
					goOn = false;
			}
			
			if (goOn)
			{
			    fieldNames.add(tk);
			    if (tokenizer.hasMoreTokens())
			        tk = tokenizer.nextToken();
			    else
			        goOn = false;
			    if (goOn)
			    {
			        if (tk.compareToIgnoreCase("ID") == 0)
			            ;
			        else
			            goOn = false;
			    }
			    if (goOn)
			    {
			        fieldNames.add(tk);
			        
			        while (tokenizer.hasMoreTokens())
			        {
			            String valueS = tokenizer.nextToken();
			            fieldNames.add(valueS);
			        }
			    }
			}
        }

        //remove header
        if (fieldNames.size() > 0) rows.removeElementAt(0);

        // Without a header, headings default to Name, ID and then F1 upward to maxFields;
        // maxFields 4 gives Name, ID, F1, F2. A shorter header is padded with F plus the index
        // minus one; three headings with maxFields 5 add F2 and F3.
        if (fieldNames.size() == 0)
        {
        	fieldNames.add(new String("Name"));
        	fieldNames.add(new String("ID"));
        	for (int q=2; q<maxFields; q++)
        	{
        	    fieldNames.add(new String("F"+(q-1)));
        	}
        }
        else if (fieldNames.size() < maxFields)
        {
            for (int q=fieldNames.size(); q<maxFields; q++)
            {
                fieldNames.add(new String("F"+(q-1)));
            }
        }
        
        for (int q=2; q<fieldNames.size(); q++)
        {
            names.add(fieldNames.get(q));
        }
        
        //determine field types
        if (rows.size() > 0)
        {
            // Splits on tab directly. For every row and column the type is reset to string and set
            // to float if parseDouble accepts the text. The last row that has a column therefore
            // decides its type: rows "A\t1\t2.5" then "B\t2\tx" give string, float, string.
            for (int q=0; q<rows.size(); q++)
            {
                String[] fields = ((String)rows.get(q)).split("\t");
                for (int w=0; w<fields.length; w++)
                {
                    if (fieldTypes.size() == w)
                    {
                        fieldTypes.add(new String("string"));
                    }
                    else
                        fieldTypes.setElementAt(new String("string"), w);
                    try
                    {
                        Double.parseDouble(fields[w]);
                        fieldTypes.setElementAt(new String("float"), w);
                    }
                    catch (NumberFormatException err)
                    {
                    }
                }
            }
            
            System.out.print("Field types of GVS: ");
            for (int q=0; q<fieldTypes.size(); q++)
            {
                System.out.print(fieldTypes.get(q)+"  ");
            }
            System.out.println();
        }
        
        
        if (debug)
        {
        	System.out.println("FELDNAMEN DER GVS");
        	for (int q=0; q<fieldNames.size(); q++)
        	{
        	    System.out.println(fieldNames.get(q));
        	}
        }
    }
    
    public int[] getFieldWidths()
    {
        return fieldWidths;
    }
    
    public int getHeaderSize()
    {
        return fieldNames.size();
    }
    
    public Vector getHeader()
    {
        return fieldNames;
    }
    
    public Vector getValueNames()
    {
        return names;
    }

    public Vector getFieldTypes()
    {
        return fieldTypes;
    }
    /*
     * returns the ID of the record with the given name,
     * 999999 if there is none or an ID is not a number
     */
    public int lookupId(String name)
    {
	    // Matches the name in column 1 ignoring case and parses the ID from column 2. IDs are
	    // parsed for every row scanned up to the match, so a non-numeric ID in an earlier row also
	    // yields 999999. A row "Alpha\t12" makes lookupId("alpha") return 12.
	    int id = 0;
	    
		String rowName = "";
		String rowId = "";
		String text = new String();

		for (int q=0; q<rows.size(); q++)
		{
		    text = (String)rows.get(q);
			rowName = getField(1, text);
			rowId = getField(2, text);
			try
			{
			    id = Integer.parseInt(rowId);
			}
			catch (NumberFormatException ex)
			{
			    System.out.println("ID ist keine Zahl "+ex.toString());
			    ex.printStackTrace();
			    return 999999;
			}
			if (rowName.compareToIgnoreCase(name) == 0)
			{
			    return id;
			}
		}
	    return 999999;
    }

    /*
     *  findNextName -- finds neighbour Name in sorted GVS
     */
    public String findNextName(String s)
    {
        // Proceeds only when checkOrder gives -1, then returns the name of the row after the first
        // name match. With rows "A\t-5" and "B\t5", findNextName("A") gives "B", while
        // findNextName("B") gives null because checkOrder("B") is 1.
        if (checkOrder(s) == -1)
        {
            String text = new String();
            for (int q=0; q<rows.size(); q++)
            {
                text = (String)rows.get(q);
                if (getField(1, text).compareToIgnoreCase(s) == 0) return (getField(1, (String)rows.get(q+1)));
            }
        }
        
        return null;
    }
    
    /*
     * checkOrder
     * looks up the first record with the given name.
     * Return value: -1 if its ID is negative,
     * 1 if the preceding record has the negated ID, 0 otherwise
     */
    public int checkOrder(String s)
    {
        // oldId starts at 0, so the first row can never yield 1. A match with a non-negative ID
        // whose predecessor is not negative does not end the scan, so a later row of the same name
        // can still decide. With rows "A\t-5", "B\t5", "C\t5": A gives -1, B gives 1, C gives 0. A
        // non-numeric ID in any scanned row gives 0.
        int id = 0;
        int oldId = 0;
        String rowName = new String();
        String rowId = "";
        String pattern = s;				//String to search for
        String text = new String();
        
        for (int q=0; q<rows.size(); q++)
        {
            text = (String)rows.get(q);
            rowName = getField(1, text);
            rowId = getField(2, text);
            try
            {
                id = Integer.parseInt(rowId);
            }
            catch (NumberFormatException ex)
            {
                System.out.println("ID ist keine Zahl "+ex.toString());
                ex.printStackTrace();
                return 0;
            }
            
            if (rowName.compareToIgnoreCase(pattern) == 0)
            {
                if (id < 0)
                {
                    return -1;
                }
                if (oldId < 0)
                {
                    if (Math.abs(oldId) == id)
                    {
                        return 1;
                    }
                    else
                    {
                        return 0;
                    }
                }
            }
            oldId = id;
        }
        
        return 0;
    }

    public String findPrevName(String s)
    {
        // Proceeds only when checkOrder gives 1. The scan then repeats checkOrder's and stops at
        // the same row, returning the name before it; with rows "A\t-5" and "B\t5",
        // findPrevName("B") gives "A".
        if (checkOrder(s) == 1)
        {
            int id = 0;
            int oldId = 0;
            String rowName = new String();
            String rowId = "";
            String pattern = s;				//String to search for
            String oldName = new String("");
            String text = new String();
            
            for (int q=0; q<rows.size(); q++)
            {
                text = (String)rows.get(q);
                rowName = getField(1, text);
                rowId = getField(2, text);
                try
                {
                    id = Integer.parseInt(rowId);
                }
                catch (NumberFormatException ex)
                {
                    System.out.println("ID ist keine Zahl "+ex.toString());
                    ex.printStackTrace();
                    return null;
                }
                if (rowName.compareToIgnoreCase(pattern) == 0)
                {
                    if (id < 0)
                    {
                        return null;
                    }
                    if (oldId < 0)
                    {
                        return oldName;
                    }
                }
                oldId = id;
                oldName = rowName;
            }
        }
        	
        return null;
    }

    public int getRowCount()
    {
        return rows.size();
    }
    
    public Vector getNameColumn()
    {
        // Returns null, not an empty Vector, when there are no rows; otherwise the column 1 value
        // of each row, in file order.
        Vector names = null;
        if (rows.size() > 0)
        {
            names = new Vector();
            for (int q=0; q<rows.size(); q++)
            {
                String s = (String)rows.get(q);
                names.add(new String(getField(1, s)));
            }
        }
        return names;
    }
    
    public Vector getIdRange(String id1, String id2)
    {
        // Expects rows sorted by ascending ID. minRow counts the leading rows whose ID is below
        // id1. maxRow then advances until an ID equals id2, or steps back one when an ID exceeds
        // it. For IDs 1, 3, 5, 7 with id1 3 and id2 6: minRow 1, maxRow 2, giving the names with
        // IDs 3 and 5. Non-numeric arguments or row IDs throw NumberFormatException.
        Vector names = null;
        int id1Int = Integer.parseInt(id1);
        int id2Int = Integer.parseInt(id2);
        
        if (rows.size() > 0)
        {
            int minRow=0;
            for (int q=0; q<rows.size(); q++)
            {
                String s = (String)rows.get(q);
                int currId = Integer.parseInt(getField(2, s));
                if (currId < id1Int)
                {
                    minRow++;
                }
                else
                    break;
            }
            
            int maxRow = minRow;
            for (int q=minRow; q<rows.size(); q++)
            {
                String s = (String)rows.get(q);
                int currId = Integer.parseInt(getField(2, s));
                if (currId == id2Int)
                    break;
                else if (currId > id2Int)
                {
                    maxRow--;
                    break;
                }
                else
                    maxRow++;
            }
            
            // When every ID is at most id2, maxRow runs to rows.size() and is pulled back to the
            // last row. When every ID is below id1, minRow exceeds maxRow and the result is empty.
            if (maxRow >= rows.size()) maxRow = rows.size()-1;
            
            names = new Vector();
            for (int q=minRow; q<=maxRow; q++)
            {
                String s = (String)rows.get(q);
                names.add(new String(getField(1, s)));
            }
        }
        return names;
    }
    
    public String getFieldById(int id, int pos)
    {
        // pos is a 1-based column as in getField. Returns "NN" if no ID matches, or as soon as a
        // scanned ID is not numeric. Row "Alpha\t12\t3.5" makes getFieldById(12, 3) return "3.5".
        String ret = "NN";
        int currId=-999999;
        for (int q=0; q<rows.size(); q++)
        {
	        try
	        {
	            String s = (String)rows.get(q);
	            currId = Integer.parseInt(getField(2, s));
	        }
	        catch (NumberFormatException ex)
	        {
	            System.out.println("ID is not a number "+ex.toString());
	            ex.printStackTrace();
	            return ret;
	        }
	        if (currId == id)
	        {
	            return getField(pos, (String)rows.get(q));
	        }
        }
        return ret;
    }
    
	/*
	 * getRowText, -- extracts string from raw table, returns contents of all fields except the first 2.
	 */
	public String getRowText(String s)
	{
        // Matches the name in column 1 ignoring case, drops the first two tokens and appends each
        // remaining one plus a tab; tokens X, 7, a, b give "a\tb\t". Returns "" when no name
        // matches.
        String rowName = new String();
        String pattern = s; 				//String to search for
        String text = "";
		String retString = "";				//retString beinhaltet alle auslesen Felder (reihenweise)
        
        for (int q=0; q<rows.size(); q++)
        {
            String s1 = (String)rows.get(q);
            rowName = getField(1, s1);
            if (rowName.compareToIgnoreCase(pattern) == 0)
            {
                text = (String)rows.get(q);
				tokenizer.setText(text);
				tokenizer.nextToken();
				tokenizer.nextToken();
				
				while (tokenizer.hasMoreTokens())
				{
					String sub = tokenizer.nextToken();
					retString = retString+sub+"\t";
				}
				return retString;
            }
        }
		return "";
	}
    
	/*
	 *	getRowValues -- returns the field values of the row with the given index,
	 *	empty strings for missing fields
	 */
	public String[] getRowValues(int number)
	{
	    // number must be a valid row index. The result has one entry per heading: missing tokens
	    // become "", and extra tokens are dropped.
	    int counter = 0;
        String text = new String();
		
		String[] retString = new String[fieldNames.size()];
		
        text = (String)rows.get(number);
        tokenizer.setText(text);
	    
		while (counter < fieldNames.size())
		{
			if (tokenizer.hasMoreTokens())
			{
				String sub = tokenizer.nextToken();
				retString[counter] = new String(sub);
			}
			else
				retString[counter] = "";
			counter++;
		}
		return retString;
	}
    
    /**
     * returns content of a certain column
     * @param column  column index
     * @return  a Vector with all distinct values
     */
    public Vector getDistinctValues(int column)
    {
        // column is 1-based as in getField. Values are compared ignoring case, keeping the first
        // spelling in order of first appearance, so "a", "A", "b" give "a", "b". Rows lacking the
        // column contribute "".
        int i=column;
        boolean isNew = true;
        Vector values = new Vector();
        for (int q=0; q<rows.size(); q++)
        {
            String s = getField(i, (String)rows.get(q));
            isNew = true;
            for (int p=0; p<values.size(); p++)
            {
                if (s.compareToIgnoreCase((String)values.get(p)) == 0)
                    isNew = false;
            }
            if (isNew)
            {
                values.add(s);
            }
        }
        
        return values;
    }
    
	/*
	 * getRowFields gets Text from each Field of the record whose first token
	 * matches the name, starting with the name itself;
	 * the result is padded with blanks up to the maximum number of fields
	 */
	public Vector getRowFields(String name)
	{
		// Matches the first tokenizer token rather than getField's column 1. Padding uses
		// single-space strings up to maxFields, so when no record matches the result is maxFields
		// blanks.
		Vector szeg = new Vector();
        for (int q=0; q<rows.size(); q++)
        {
            String s = (String)rows.get(q);
            tokenizer.setText(s);
            // Needs no hasMoreTokens check, because only lines with at least one token were
            // stored.
            String st = tokenizer.nextToken();
            
            if (st.compareToIgnoreCase(name) == 0)
            {
                szeg.add(st);
                
                while (tokenizer.hasMoreTokens())
                    szeg.add(tokenizer.nextToken());
                
                break;
            }
        }
        
        if (szeg.size() < maxFields)
        {
            int dif = maxFields-szeg.size();
            for (int w=0; w<dif; w++)
            {
                szeg.add(new String(" "));
            }
        }
        
        return szeg;
	}
    
    /**
     * extracts column content from a TAB delimited string
     * @param column  column index
     * @param row  string containing TAB delimited columns
     * @return  column content
     */
    public String getField(int column, String row)
    {
        // column is 1-based: 1 is the name, 2 the ID. String.split drops trailing empty strings,
        // so "A\t5\t\t" has two fields and column 3 returns "".
        String ret = "";
        String[] fields = row.split("\t");
        int pos = column-1;
        if (pos < fields.length) ret = fields[pos];
        return ret;
    }
    
    /**
     * get field value by record name and field name
     */
    public String getValueByName(String id, String fieldName)
    {
        // Heading index q maps to getField column q+1; with headings NAME, ID, Height, "Height"
        // reads column 3. The id argument is compared with column 1, the record name, ignoring
        // case; returns "" when no record matches.
        int pos = 0; //position of field in column
        
        for (int q=0; q<fieldNames.size(); q++)
        {
            if (fieldName.compareToIgnoreCase((String)fieldNames.get(q)) == 0)
            {
                pos = q+1;
                break;
            }
        }
        
        String ret = new String("");
	    String searchId = new String("");
        
        for (int q=0; q<rows.size(); q++)
        {
            String s = (String)rows.get(q);
            searchId = getField(1, s);
            if (searchId.compareToIgnoreCase(id) == 0)
            {
                return getField(pos, s);
            }
        }
        
        return ret;
    }
    
    /**
     * getPath, fuehrt zur GVS
     */
    public String getPath()
    {
        return path;
    }
    
    public boolean hasId(String name)
    {
        // True when checkOrder gives -1 or 1, i.e. the name belongs to a negative-ID record, or
        // directly follows one whose ID is its own negated. Otherwise false, including when the
        // name is absent.
        if (checkOrder(name) == 0)
        {
            return false;
        }
        return true;
    }
    
}
