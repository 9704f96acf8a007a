/*
 * Dispatches keyboard messages to the listeners held by a UPSaftyKeyboard, returning true for
 * codes 0 to 2 and false otherwise.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class KeyboardHandlerCallback implements Handler.Callback {
  final UPSaftyKeyboard keyboard;

  KeyboardHandlerCallback(UPSaftyKeyboard in) {
    this.keyboard = in;
  }

  // 0 = keyboard shown, 1 = keyboard hidden, 2 = editor content changed (arg1 carries the new value)
  @Override
  public final boolean handleMessage(final Message msg) {
    switch (msg.what) {
      case 0:
      if (this.keyboard.showListener != null) {
        this.keyboard.showListener.onShow();
      }
      return true;
      
      case 1:
      if (this.keyboard.hideListener != null) {
        this.keyboard.hideListener.onHide();
      }
      // Runs after the hide listener, whether or not one is set.
      UPSaftyKeyboard.access$7100(this.keyboard);
      return true;
      
      case 2:
      if (this.keyboard.editorChangedListener != null) {
        // Stored only when a listener is set, so without one arg1 is dropped and editorState keeps
        // its old value.
        this.keyboard.editorState = msg.arg1;
        this.keyboard.editorChangedListener.onEditorChanged(this.keyboard.editorState);
      }
      return true;
    }
    // False lets the Handler's own handleMessage take unknown codes.
    return false;
  }
}
