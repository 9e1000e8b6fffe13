/*
 * A background worker that loads every object of type T through BasicInquiryService.findAll. How
 * the resulting list is delivered is left to SetterWorker.
 */
package com.garrafen.prosper.presentation;

import com.garrafen.prosper.facade.BasicInquiryService;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.util.SetterWorker;

import java.util.List;

/**
 * @param <T> Tipe objek yang di-<code>findAll</code> oleh <code>BasicService</code>
 */
public abstract class FindAllWorker<T extends Persistent> extends SetterWorker<List<T>> {
	private BasicInquiryService<T> basicInquiryService;

	protected FindAllWorker(final BasicInquiryService<T> basicInquiryService, final String name) {
		super(name);
		// The service is fixed at construction and queried again on each doInBackground call.
		this.basicInquiryService=basicInquiryService;
	}

	@Override
	protected List<T> doInBackground() {
		return basicInquiryService.findAll();
	}
}
