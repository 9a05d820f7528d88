package app.profile;

/**
 * One VIEWOBJECTSETTINGS (or OBJECT3D) entry of the project file: the display settings that
 * are given back to the view object of the same name once the project is loaded.
 */
public class ViewObjectSettings {
	public String name;
	public int priority = 0;
	/** hyperlink of the object, null if none */
	public String label;
	/** shown in the map */
	public boolean enabled;
	/** a 3D object */
	public boolean inLegend;
	/** shown in the 3D view */
	public boolean shown;
	/** shown in the section view */
	public boolean active;
	public boolean encryptData;

	/**
	 * Parameters go to fields by position, not by name: visible2D to enabled, is3DObject to
	 * inLegend, visible3D to shown, visibleVertical to active. priority stays 0.
	 */
	public ViewObjectSettings(String name, boolean visible2D, boolean is3DObject, boolean visible3D,
			boolean visibleVertical, String hyperlink, boolean encryptData) {
		this.name = name;
		this.enabled = visible2D;
		this.inLegend = is3DObject;
		this.shown = visible3D;
		this.active = visibleVertical;
		this.label = hyperlink;
		this.encryptData = encryptData;
	}
}
