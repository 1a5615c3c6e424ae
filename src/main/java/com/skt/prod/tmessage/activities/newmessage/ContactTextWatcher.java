/*
 * Checks recipient input on every change, using only the text before the first separator, if there
 * is one. Over-long text is truncated with a toast, or cleared when it is empty. Text that
 * contains a separator is committed as a recipient, and when the commit fails the editor is reset
 * to the text before the separator. beforeTextChanged and afterTextChanged do nothing.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.InputValidator;

final class ContactTextWatcher
  implements TextWatcher
{
  final NewMessageContactTextView view;
  
  ContactTextWatcher(NewMessageContactTextView view)
  {
    this.view = view;
  }
  
  public final void afterTextChanged(Editable s) {}
  
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // Empty input returns at once with no checks.
    if (!TextUtils.isEmpty(s))
    {
      boolean containsSeparator = NewMessageContactTextView.containsSeparator(s);
      CharSequence text = s;
      if (containsSeparator) {
        // For example, with the separator at index 3, text holds the first three characters.
        text = s.subSequence(0, NewMessageContactTextView.indexOfSeparator(s));
      }
      if (!InputValidator.isWithinLength(text)) {
        // The text is empty when the separator was typed first; the editor is then cleared without
        // a toast.
        if (text.length() == 0)
        {
          NewMessageContactTextView.applyEditorText(view, "");
        }
        else
        {
          NewMessageContactTextView.applyEditorText(view, s.subSequence(0, InputValidator.maxLengthFor(text)));
          AppToast.showToast(R.string.new_message_over_digit, Toast.LENGTH_SHORT);
        }
      }
      else if ((containsSeparator) && (!view.commitText(text))) {
        // A failed commit drops the separator and everything after it, leaving the typed text in
        // place to correct.
        NewMessageContactTextView.applyEditorText(view, text);
      }
    }
  }
}
