package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.util.ValidationException;

import java.util.Collection;
import java.util.List;

/**
 * A giro is cleared by creating a Clearing for it; findUncleared lists those not yet cleared.
 */
public interface GiroService {
	/**
	 * Mencairkan giro-giro, yaitu dengan membuat klaring.
	 * 
	 * @param giros daftar giro-giro yang akan dicairkan. Dapat berupa
	 * 		list kosong
	 * @throws ValidationException jika data gagal lulus validasi
	 */
	void clear(Collection<Giro> giros) throws ValidationException;
	
	
	/**
	 * Mendapatkan daftar giro yang belum dicairkan hingga saat ini.
	 * 
	 * @return giro-giro yang belum dicairkan
	 */
	List<Giro> findUncleared();
}
