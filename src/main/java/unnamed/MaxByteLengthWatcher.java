/*
 * Text watcher that caps an EditText's content at a byte length measured with String.getBytes in
 * the default charset. When the text grows past maxBytes, characters are trimmed from the end
 * until it fits, and the trimmed text and a caret at its end are written back.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaxByteLengthWatcher implements TextWatcher {

  public int maxBytes;
  public EditText editText;

  public MaxByteLengthWatcher(EditText editText, int maxBytes) {
    this.editText = editText;
    this.maxBytes = maxBytes;
  }

  public void release() {
    this.editText = null;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    StringBuilder editData = new StringBuilder(s);

    // Example: with maxBytes 4, "abc" plus a character that takes 2 bytes is 5 bytes, so one
    // character is removed, leaving "abc" at 3 bytes.
    if (editData.toString().getBytes().length > maxBytes) {

      int i = editData.length() - 1;
      for (; ; i--) {
        // Reached only if every character was removed and the byte count still exceeds maxBytes;
        // the field is then left unchanged.
        if (i == -1) {
          return;
        }
        editData.deleteCharAt(i);
        String newStr = editData.toString();
        int length = newStr.getBytes().length;
        if (maxBytes >= length) break;
      }
      // Setting the text fires afterTextChanged again, but the new text is within the limit, so
      // that second call changes nothing.
      editText.setText(editData);
      editText.setSelection(editData.length());

    }
  }
}
