/*
 * Holds descriptive metadata for one source: title, author, version, license, file name, notes and
 * a separator, with plain getters and setters.
 */
package app.terrain;

class MetaInfo
{
	String source = null;
	String filename = null;
	
	String title = null;
	String author = null;
	String version = null;
	String license = null;
	
	String separator = "-";
	String notes = null;

	public MetaInfo(String source)
	{
		this.source = source;
	}
	
	//access methods------------------------------------------------------------
	public String getTitle()
	{
		return title;
	}
	
	public String getAuthor()
	{
		return author;
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public String getLicense()
	{
		return license;
	}
	
	public String getSeparator()
	{
		return separator;
	}
	
	public String getFilename()
	{
		return filename;
	}
	
	public String getNotes()
	{
		return notes;
	}
	
	public void printFilename()
	{
		// Prints "Filename= null" while no file name has been set.
		System.out.println("Filename= "+filename);
	}
	
	public void setTitle(String s)
	{
		this.title = s;
	}
	
	public void setAuthor(String a)
	{
		this.author = a;
	}
	
	public void setVersion(String v)
	{
		this.version = v;
	}
	
	public void setLicense(String l)
	{
		this.license = l;
	}
	
	public void setSeparator(String s)
	{
		// Null is ignored, so the separator keeps its last value; it starts as a hyphen.
		if (s != null) this.separator = s;
	}
	
	public void setFilename(String f)
	{
		this.filename = f;
	}
	
	public void setNotes(String n)
	{
		this.notes = n;
	}
	//--------------------------------------------------------------------------
}
