package com.garrafen.prosper.facade;

import com.garrafen.prosper.chart.Charter;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.report.SaleReport;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.validator.Validator;

import java.beans.Introspector;

/**
 * Finds each service in the Spring context by its bean name; validators and charters are named
 * after their class (ExpenseCategory -> "expenseCategoryValidator", BuyerPerformanceCharter ->
 * "buyerPerformanceCharter"), since several of them share a type.
 */
public class SpringServiceLocator implements ServiceLocator {

	public GiroService locateGiroService() {
		return SpringSingleton.getBean("giroService");
	}

	public SessionFacade locateSessionFacade() {
		return SpringSingleton.getSessionFacade();
	}

	public Validator<Giro, Giro> locateGiroValidator() {
		return SpringSingleton.getBean("giroValidator");
	}

	public SaleReport locateSaleReport() {
		return SpringSingleton.getBean("saleReport");
	}

	public InventoryService locateInventoryService() {
		return SpringSingleton.getBean("inventoryService");
	}

	public <T> Validator<T, T> locateValidator(Class<T> clazz) {
		return SpringSingleton.getBean(beanName(clazz) + "Validator");
	}

	public <T, R> Validator<T, R> locateValidator(Class<T> inputClazz, Class<R> outputClazz) {
		return SpringSingleton.getBean(beanName(inputClazz) + "Validator");
	}

	public <T extends Charter> T locateCharter(Class<T> clazz) {
		return SpringSingleton.getBean(beanName(clazz));
	}

	private static String beanName(Class<?> clazz) {
		return Introspector.decapitalize(clazz.getSimpleName());
	}
}
