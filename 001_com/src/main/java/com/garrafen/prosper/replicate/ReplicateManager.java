package com.garrafen.prosper.replicate;

import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.util.Progress;
import com.garrafen.prosper.util.ValidationException;

import java.util.List;

public interface ReplicateManager {

	/**
	 * Melakukan replikasi ke jaringan.
	 * @param limit maksimum upload.
	 * @return total.
	 */
	int doSend(int limit);

	/**
	 * Menerima dari jaringan.
	 * @param limit maksimum download.
	 * @return total terima.
	 */
	int doReceive(int limit);

	void prepare(Progress progress);

	boolean isPrepared();

	void apply() throws ValidationException;

	void apply(boolean strictValidationAtReceiver) throws ValidationException;

	boolean isApplied();

	boolean isToBeDeleted(int objectId);

	void setToBeDeleted(int objectId, boolean toBeDeleted);

	void setToBeSaved(int objectId, boolean b);

	boolean isToBeSaved(int objectId);

	List<Persistent> getReceivedSaves();

	List<Persistent> getReceivedDeletes();

	List<Conflict<Persistent>> getConflicts();

	boolean isMaster();

	void setMaster(boolean master);

	/**
	 * Menghilangkan data yang belum di-terima (dibersihkan),
	 * hati-hati dengan data yang sudah dibersihkan (setelah {@link #prepare(Progress)})
	 * tapi belum {@link ReplicateManager#apply()}
	 */
	void clearRemaining();


	void closeAndCommit();

	void closeAndRollback();

	/**
	 * Ini sama dengan {@link #getTotalWaiting()} dikurangi jumlah data yang tidak
	 * dapat/boleh diterima.
	 * @return total yang menunggu untuk diterima - filtered.
	 */
	int getFilteredWaiting();

	/**
	 * @return total yang sedang diterima, baru di-download, belum diproses.
	 */
	int getTotalReceived();

	/**
	 * @return total yang sedang diupload, baru diantri, belum di-download oleh penerima.
	 */
	int getTotalSent();

	/**
	 * Total yang sedang menunggu dikirim dari penerima.
	 */
	int getTotalWaiting();

}
