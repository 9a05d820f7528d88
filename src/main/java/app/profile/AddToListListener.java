/*
 * Wraps the owning element's self reference in a one-element Vector and hands it to clipUnits on
 * the shared AppSettings.hardwareKey whenever the action fires.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;

class AddToListListener implements ActionListener
{

  final BoxElement owner;

  AddToListListener(BoxElement parent)
  {
    owner=parent;
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    Vector cReg=new Vector();
    cReg.add(owner.self);
    AppSettings.hardwareKey.clipUnits(cReg);
  }
}
