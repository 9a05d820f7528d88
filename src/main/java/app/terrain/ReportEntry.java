/*
 * Holds one named report item with title, summary, notes and comments; summary starts as an empty
 * string, while title, notes and comments start null.
 */
package app.terrain;

class ReportEntry
{
	String title = null;
	String name = null;
	String summary = "";
	String notes = null;
	String comments = null;
	
	public ReportEntry(String name)
	{
		this.name = name;
	}
	
	//access methods------------------------------------------------------------
	public String getTitle()
	{
		return title;
	}
	
	public String getSummary()
	{
		return summary;
	}
	
	public String getNotes()
	{
		return notes;
	}
	
	public String getComments()
	{
		return comments;
	}

	public void setTitle(String t)
	{
		title = t;
	}
	
	public void setSummary(String s)
	{
		summary = s;
	}
	
	public void setNotes(String n)
	{
		notes = n;
	}
	
	public void setComments(String c)
	{
		comments = c;
	}
	//--------------------------------------------------------------------------
}
