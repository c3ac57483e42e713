/*
 * Persists three long scores, 24 bytes, in record 1 of an RMS record store whose name is decoded
 * once in the constructor. saveInitial creates the store and adds zeroed scores only while no
 * record has yet been added. saveScores and clearScores overwrite that record and loadScores reads
 * it, so they need saveInitial to have run first. Failures are printed, and loadScores then
 * returns null. splitLong unpacks a packed value into two parts.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class ScoreStore {
	private final String recordName;
	private final int recordId;
	private final int recordSize;

	public ScoreStore() {
		recordName = ScoreStore.decodeXor("--\007\134&-");

		recordId = 1;
		recordSize = 50;
	}

	public void saveInitial() {
		try {
			// The buffer is replaced by toByteArray, so the record holds exactly the 24 bytes
			// written.
			byte[] data = new byte[recordSize];
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(byteStream);
			long[] scores = emptyScores();
			out.writeLong(scores[0]);
			out.writeLong(scores[1]);
			out.writeLong(scores[2]);
			out.flush();
			data = byteStream.toByteArray();
			RecordStore store = RecordStore.openRecordStore(recordName, true);
			// A next record ID of 1 means nothing was ever added, so later calls keep existing
			// scores.
			if (store.getNextRecordID() == recordId) {
				store.addRecord(data, 0, data.length);
			}

			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveScores(long[] scores) {
		try {
			byte[] data = new byte[recordSize];
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(byteStream);
			// scores needs at least three entries; a shorter array throws and nothing is stored.
			out.writeLong(scores[0]);
			out.writeLong(scores[1]);
			out.writeLong(scores[2]);
			out.flush();
			data = byteStream.toByteArray();
			RecordStore store = RecordStore.openRecordStore(recordName, false);
			store.setRecord(recordId, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public long[] loadScores() {
		try {
			long[] scores = emptyScores();
			byte[] data = new byte[recordSize];
			// The stream wraps the same array getRecord fills below, so the reads see the stored
			// bytes; the 50-byte buffer holds the 24-byte record.
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(byteStream);
			RecordStore store = RecordStore.openRecordStore(recordName, false);
			store.getRecord(recordId, data, 0);
			scores[0] = in.readLong();
			scores[1] = in.readLong();
			scores[2] = in.readLong();
			store.closeRecordStore();
			return scores;
		} catch (Exception e) {
			e.printStackTrace();
			// Callers get null rather than zeros when the store or record is missing.
			return null;
		}
	}

	public void clearScores() {
		try {
			byte[] data = new byte[recordSize];
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(byteStream);
			long[] scores = emptyScores();
			out.writeLong(scores[0]);
			out.writeLong(scores[1]);
			out.writeLong(scores[2]);
			out.flush();
			data = byteStream.toByteArray();
			// Creating the store here does not create record 1, so setRecord still fails if
			// saveInitial never ran.
			RecordStore store = RecordStore.openRecordStore(recordName, true);
			store.setRecord(recordId, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns a new zeroed array on every call, so callers may change it freely.
	 */
	public static long[] emptyScores() {
		long[] scores = new long[3];

		scores[0] = 0L;

		scores[1] = 0L;

		scores[2] = 0L;

		return scores;
	}

	// Splits a packed value into its high part and its low 12 bits.
	public static int[] splitLong(long value) {
		int[] parts = new int[2];
		// The high part is everything from bit 12 up and the low part the bottom 12 bits: 8195
		// gives 2 and 3, since 2 * 4096 + 3 = 8195.
		parts[0] = (int) (value >> 12);
		parts[1] = (int) (value & 4095L);
		return parts;
	}

	// Undoes the repeating five-value XOR mask on an encoded string.
	private static String decodeXor(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;

		for (int index = 0; index < length; ++index) {
			byte key;
			switch (index % 5) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 67;
			}

			chars[index] = (char) (chars[index] ^ key);
		}

		return new String(chars);
	}
}
