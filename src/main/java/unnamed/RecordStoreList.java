/*
 * Keeps up to capacity Record entries sorted best-first by isBetterThan and persists them in an
 * RMS record store, one store record per entry. Loaded entries come from factory.copy, are filled
 * by loadFrom and go through insert, so a load re-sorts whatever the store holds. save replaces
 * the store's contents by deleting and recreating it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class RecordStoreList {

	public Record items[];

	public int count = 0;

	private int capacity;

	private Record factory;

	public RecordStoreList(Record factory, int capacity) {
		this.factory = factory;
		this.capacity = capacity;
		items = new Record[capacity];
	}

	public RecordStoreList(Record factory, int capacity, String storeName) {
		this(factory, capacity);
		load(storeName);
	}

	// Inserts before the first entry it is better than; returns the position or -1.
	public int insert(final Record newItem) {
		int pos;
		for (pos = 0; pos < count; ++pos) {
			Record existing = items[pos];
			if (newItem.isBetterThan(existing))
				break;
		}
		// For example, with capacity 3 holding A, B, C and X better than B, pos is 1. The shift
		// leaves A, X, B, C drops off, and 1 is returned. If X beats nothing in a full list, pos
		// equals capacity and -1 is returned with nothing changed.
		if (pos < capacity) {
			int target = pos;
			Record temp = newItem;
			for (; pos < count; ++pos) {
				Record swap = items[pos];
				items[pos] = temp;
				temp = swap;
			}
			if (count < capacity) {
				items[count] = temp;
				count++;
			}
			return target;
		}
		return -1;
	}

	public void clear() {
		count = 0;
	}

	public void save(String storeName) {
		try {
			// A missing store is normal on the first save, but any other failure returns before
			// anything is written.
			RecordStore.deleteRecordStore(storeName);
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
			return;
		}
		RecordStore store = null;
		try {
			store = RecordStore
					.openRecordStore(storeName, true);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(
					buffer);
			for (int i = 0; i < count; ++i) {
				// reset empties the buffer, so each store record holds only one entry's bytes.
				buffer.reset();
				items[i].saveTo(out);
				byte[] record = buffer.toByteArray();
				store.addRecord(record, 0, record.length);
			}
		} catch (RecordStoreException e) {
		}
		try {
			if (store != null)
				store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}

	public void load(String storeName) {
		clear();
		RecordStore store = null;
		// This local enumeration shadows the items field, while insert still writes to the field.
		RecordEnumeration items = null;
		try {
			store = RecordStore.openRecordStore(storeName, true);
			items = store.enumerateRecords(null, null, false);
			while (items.hasNextElement()) {
				byte[] record = items.nextRecord();
				ByteArrayInputStream buffer = new ByteArrayInputStream(record);
				DataInputStream in = new DataInputStream(buffer);
				Record newItem = factory.copy();
				try {
					newItem.loadFrom(in);
					// Records re-enter through insert, so order comes from isBetterThan, not store
					// order; unreadable records are skipped.
					insert(newItem);
				} catch (Exception e) {
				}
			}
		} catch (RecordStoreException e) {
		}
		try {
			if (items != null)
				items.destroy();
			if (store != null)
				store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}
}
