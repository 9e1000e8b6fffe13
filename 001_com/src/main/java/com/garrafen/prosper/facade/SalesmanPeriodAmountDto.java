/*
 * Ties a salesman to an amount over a period given as beginning and ending millis.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Salesman;

public class SalesmanPeriodAmountDto extends PeriodAmountDto {

    private Salesman salesman;

    public SalesmanPeriodAmountDto(Salesman salesman, long beginningMillis, long endingMillis, double amount) {
        // PeriodAmountDto takes the amount first, unlike this constructor's argument order.
        super(amount, beginningMillis, endingMillis);
        this.salesman = salesman;
    }

    public Salesman getSalesman() {
        return salesman;
    }
}
