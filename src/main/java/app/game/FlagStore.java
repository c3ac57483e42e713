/*
 * Persists one boolean in record 1 of an RMS record store whose name is decoded once in the
 * constructor. saveInitial creates the store and adds the record only while no record has yet been
 * added. saveSound and loadSound open the store without creating it, so they depend on saveInitial
 * having run. Failures are printed, and loadSound then returns true.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class FlagStore {
	private final String recordName;
	private final int recordId;
	private final int recordSize;

	public FlagStore() {
		recordName = FlagStore.decodeXor("Rh%+!");

		recordId = 1;
		recordSize = 10;
	}

	public void saveInitial() {
		try {
			// The buffer is replaced by toByteArray, so the stored record is the single byte
			// writeBoolean produces.
			byte[] data = new byte[recordSize];
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(byteStream);
			out.writeBoolean(true);
			out.flush();
			data = byteStream.toByteArray();
			RecordStore store = RecordStore.openRecordStore(recordName, true);
			// A next record ID of 1 means nothing was ever added, so repeated calls keep one
			// record and never reset a saved value.
			if (store.getNextRecordID() == recordId) {
				store.addRecord(data, 0, data.length);
			}

			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void saveSound(boolean value) {
		RecordStore store = null;
		try {
			byte[] data = new byte[recordSize];
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(byteStream);
			out.writeBoolean(value);
			out.flush();
			data = byteStream.toByteArray();
			// Opening with false throws if the store does not yet exist; the catch then closes
			// nothing because store is still null.
			store = RecordStore.openRecordStore(recordName, false);
			store.setRecord(recordId, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			closeAfterError(store);
		}

	}

	public boolean loadSound() {
		RecordStore store = null;
		try {
			byte[] data = new byte[recordSize];
			// The stream reads the same array that getRecord fills below, so creating it first
			// still sees the record's bytes.
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(byteStream);
			store = RecordStore.openRecordStore(recordName, false);
			store.getRecord(recordId, data, 0);
			boolean value = in.readBoolean();
			store.closeRecordStore();
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			closeAfterError(store);
			// Any failure reads as true.
			return true;
		}
	}

	// Closes a store that a failed read or write left open.
	private static void closeAfterError(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Undoes the repeating five-value XOR mask on an encoded string.
	private static String decodeXor(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;

		for (int index = 0; index < length; ++index) {
			byte key;
			switch (index % 5) {
				case 0:
					key = 52;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 82;
			}

			chars[index] = (char) (chars[index] ^ key);
		}

		return new String(chars);
	}
}
