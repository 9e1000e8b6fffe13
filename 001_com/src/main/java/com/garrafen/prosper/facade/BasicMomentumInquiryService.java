package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.momentum.Momentum;

import java.util.Date;
import java.util.List;

public interface BasicMomentumInquiryService<T extends Momentum, I extends MomentumInfo> 
		extends BasicInquiryService<T> {
	
	/**
	 * Mencari semua data masukan yang merupakan revisi.
	 * 
	 * @param id identitas faktur
	 * @return semua data info revisi mengenai faktur dengan identitas <code>id</code>
	 */
    List<I> findRevisionInfos(Long id);
	
	/**
	 * Mendapatkan informasi dengan identitas dari <code>id</code>. Jika
	 * tidak ada, set ke <b>null</b>.
	 * 
	 * @param id identitas data dicari
	 * @return data yang sesuai atau <b>null</b>
	 */
    I getInfoWithId(Long id);
    
    /**
     * Mendapatkan semua data masukan aktif (tidak dibatalkan)
     * yang diterbitkan pada suatu periode tertentu.
     * 
     * @param startDate tanggal awal periode
     * @param endDate tanggal akhir periode
     * @return semua data masukan aktif (tidak dibatalkan)
     * 		yang diterbitkan pada suatu periode tertentu
     */
    List<I> findActiveLimitedInfoWithPeriod(Date startDate, Date endDate);
}
