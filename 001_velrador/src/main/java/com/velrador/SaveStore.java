/*
 * Wraps one named MIDP RecordStore that holds one string per record. open creates the store if it
 * is missing, write appends a record, readAll returns all records as strings, and delete removes
 * the whole store. write and readAll do nothing until open has run, and delete refuses while the
 * store is open. Most failures are caught and then only printed or ignored.
 */
package com.velrador;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveStore {

	RecordStore store = null;
	String name;
	int size = 0;
	boolean open = false;
	byte[] buffer;
	String[] records = null;
	byte[] readBuffer;
	int readLength;

	public SaveStore(String name) {
		this.name = name;
	}

	public final void open() {

		try {
			if (!open) {
				store = RecordStore.openRecordStore(name, true);
				open = true;
				size = store.getSize();
				store.getSizeAvailable();
				System.out.println("Open " + name + ", Size " + size);
			}
		} catch (Exception re) {
		}
	}

	public final void close() {

		try {
			if (open) {
				System.out.println("Close " + name);
				open = false;
				size = store.getSize();
				store.getSizeAvailable();
				store.closeRecordStore();
			}
		} catch (Exception re) {
			System.out.println(re.toString());
		}
	}

	/**
	 * getBytes uses the platform default encoding, which is also what readAll's new String uses to
	 * decode.
	 */
	public final void write(String s) {
		buffer = s.getBytes();

		try {
			if (open) {
				System.out.println("Write " + s);
				store.addRecord(buffer, 0, buffer.length);
				size = store.getSize();
				store.getSizeAvailable();
			}
		} catch (RecordStoreException re) {
		}
	}

	public final String[] readAll() {

		try {
			if (open) {
				// Records are fetched by IDs 1 to n, so this assumes the IDs run contiguously from
				// 1. A record longer than 50 bytes makes getRecord throw, which ends the loop and
				// leaves the later entries null.
				readBuffer = new byte[50];
				records = new String[store.getNumRecords()];
				store.getNumRecords();
				size = store.getSize();
				store.getSizeAvailable();

				for (int i = 1; i <= store.getNumRecords(); i++) {
					readLength = store.getRecord(i, readBuffer, 0);
					records[i - 1] = new String(readBuffer, 0, readLength);
					System.out.println("Read " + records[i - 1]);
				}
			}
		} catch (Exception re) {
		}

		// Returns null if no read has happened while open, and otherwise the last array built.
		return records;

	}

	public final void delete() {

		// listRecordStores returns null when this suite has no record stores at all.
		if (RecordStore.listRecordStores() != null) {
			try {
				if (!open) {
					System.out.println("Delete " + name);
					RecordStore.deleteRecordStore(name);
				} else {
					System.out.println("Still Open");
				}
			} catch (Exception re) {
				System.out.println(re.toString());
			}
		} else {
			System.out.println("=null");
		}
	}
}
