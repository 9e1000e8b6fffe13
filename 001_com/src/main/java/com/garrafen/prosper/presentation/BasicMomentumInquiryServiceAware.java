/*
 * Lets an implementer expose a BasicMomentumInquiryService typed by its Momentum subtype and the
 * matching MomentumInfo type.
 */
package com.garrafen.prosper.presentation;

import com.garrafen.prosper.facade.BasicMomentumInquiryService;
import com.garrafen.prosper.facade.MomentumInfo;
import com.garrafen.prosper.model.momentum.Momentum;

public interface BasicMomentumInquiryServiceAware<T extends Momentum, I extends MomentumInfo> {
    BasicMomentumInquiryService<T, I> getBasicMomentumInquiryService();
}
