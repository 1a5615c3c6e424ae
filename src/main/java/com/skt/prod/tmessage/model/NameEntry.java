/*
 * Name entry with a sequence number, text, count and selection flag. equals and hashCode use the
 * same three values, getText(), selected and count, and ignore sequence and label.
 */
package com.skt.prod.tmessage.model;

import com.skt.prod.comm.lib.util.TextValidator;

public final class NameEntry {
	public NameEntry(int _sequence, String _text, int _count) {
    // Entries built this way start unselected.
    this(_sequence, _text, _count, false);
  }

  public NameEntry(int _sequence, String _text, int _count, boolean _selected) {
    sequence = _sequence;
    text = _text;
    count = _count;
    selected = _selected;
  }

	public int sequence;
  private String text;
  public int count;
	public boolean selected;
	public String label;


  /**
   * Returns "" whenever TextValidator.isBlank holds, so equals and hashCode treat blank text as
   * empty.
   */
  public final String getText() { return TextValidator.isBlank(text) ? "" : text; }


  @Override
  public final boolean equals(Object obj) {
    if (obj == null || !(obj instanceof NameEntry)) {
      return false;
    }
    NameEntry entry = (NameEntry) obj;
    return getText().equals(entry.getText()) &&
      selected == entry.selected &&
      count == entry.count;
  }

  @Override
  public final int hashCode() {
    int result = getText().hashCode();
    // Mixes in the same fields equals compares, with a multiplier of 31, so equal entries get
    // equal hashes.
    result = 31 * result + (selected ? 1 : 0);
    result = 31 * result + count;
    return result;
  }
}
