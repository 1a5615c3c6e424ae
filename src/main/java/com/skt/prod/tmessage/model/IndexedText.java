/*
 * Mutable pair of an int index and text; the no-arg form starts at index -1 with empty text.
 */
package com.skt.prod.tmessage.model;

public class IndexedText {
    public IndexedText ()                               { index = -1; text = ""; }
    public IndexedText (int _index, String _text)       { index = _index; text = _text; }
    public int index;
    public String text; 
}
