/*
 * Collects bytes in memory like ByteArrayOutputStream and calls refresh on every registered
 * listener, in registration order, after each array write.
 */
package geometry;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * Byte array stream that notifies its listeners after every block write.
 */
public final class NotifyingStream extends ByteArrayOutputStream {
   public NotifyingStream() {}

   final void addListener(Refreshable listener) {
      listeners.addElement(listener);
   }

   private void notifyListeners() {
      for (int i = 0; i < listeners.size(); i++) {
         Refreshable listener = (Refreshable)listeners.elementAt(i);
         listener.refresh();
      }
   }

   @Override
   public final void write(byte[] array, int off, int len) {
      // write(int) is not overridden, so single-byte writes notify no listener.
      super.write(array, off, len);
      notifyListeners();
   }

   private final Vector listeners = new Vector();
}
