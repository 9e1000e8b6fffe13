package com.garrafen.prosper.exposition;

/**
 * Meng-<em>exposes</em> sebuah {@link Object persistent}.
 */
public interface Expositor {
	/**
	 * Mengupas persistent tersebut dan menampilkan property belum berisi data
	 * (<code>null</code>) atau bukan merupakan koleksi objek.
	 * 
	 * @param persistent objek persistent yang akan diupas
	 *
	 * @return persistent dalam format String
	 */
    String expounds(Object persistent);
    
    /**
     * Merangkum persistent tersebut menjadi sebuah digest.
     * 
     * @param persistent objek persistent yang akan dirangkum
     * @return digest yang dihasilkan
     */
    String digest(Object persistent);
}
