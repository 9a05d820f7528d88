/*
 * Holds an integer id returned as a pick colour, the text lines attached to it, and its
 * ViewObject. Lines are appended one at a time and can be printed or searched.
 */
package geometry;

import java.util.Vector;

import app.profile.ViewObject;

public class TextBlock {

  private int id = -1;
  private Vector lines = new Vector();
  private ViewObject owner = null;

  public TextBlock(int id, String line, ViewObject owner){
    this.id = id;
    lines.add(line);
    this.owner = owner;
  }

  public void addLine(String line){
    lines.add(line);
  }

  public ViewObject getObject(){
    return owner;
  }

  public int getPickColor(){
    return id;
  }

  public void showInfo(){
    for (int i=0; i<lines.size(); i++){
      System.out.println((String)lines.get(i));
    }

  }

  /**
   * True when any line contains s anywhere; lastIndexOf serves only as a contains test.
   */
  public boolean isChecked(String s){

    for (int i=0; i<lines.size(); i++){
      if (((String)lines.get(i)).lastIndexOf(s) > -1){
        return true;
      }
    }

    return false;

  }

}
