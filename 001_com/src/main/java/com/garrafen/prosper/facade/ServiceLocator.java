/*
 * Declares lookups that hand out services, validators, the sale report and charters, chosen by
 * return type or by class token. The single-class validator lookup yields a validator whose input
 * and output types are the same class.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.chart.Charter;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.report.SaleReport;
import com.garrafen.prosper.validator.Validator;

public interface ServiceLocator {

    /**
     * Locate GiroService.
     *
     * @return GiroService
     */
    GiroService locateGiroService();

    SessionFacade locateSessionFacade();

    Validator<Giro, Giro> locateGiroValidator();

    SaleReport locateSaleReport();

    InventoryService locateInventoryService();

    <T> Validator<T, T> locateValidator(Class<T> clazz);

    <T, R> Validator<T, R> locateValidator(Class<T> inputClazz, Class<R> outputClazz);

    <T extends Charter> T locateCharter(Class<T> clazz);

}
