package com.skt.prod.tmessage.activities.newmessage;

import java.util.ArrayList;

/**
 * Attachments read from a share intent; hasSuggestion is set when some item could not be read.
 */
final class SuggestionResult {
	final ArrayList suggestions = new ArrayList();
	boolean hasSuggestion = false;
}
