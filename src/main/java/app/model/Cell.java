/*
 * Declares two char codes, a size, an Entry comparison and a length-bounded swap between Slots.
 */
package app.model;

import entry.Entry;

import slot.Slot;

public interface Cell{
	char kind();
	char tag();
	int size();
	int compare(Entry a, Entry b);
	void swap(Slot i, Slot k, int len);
}
