/*
 * Adapts IncomeDelegate to the report-source interface: every setter forwards to the delegate,
 * `fill` runs it, and the getters read its sale, cost of goods, gross profit, expense and net
 * profit figures afterward. The period, or the beginning and ending dates, plus the DAOs and
 * facade must be set before `fill`.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.ExpenseDAO;
import com.garrafen.prosper.dao.FlowDAO;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.dao.SaleReturnDAO;
import com.garrafen.prosper.facade.SessionFacade;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class AccountingIncomeSource implements ReportSourcePojo{

  private final IncomeDelegate delegate = new IncomeDelegate();

  public void setExpenseDAO(ExpenseDAO expenseDAO) {
    delegate.setExpenseDAO(expenseDAO);
  }

  public void setSaleDAO(SaleDAO saleDAO) {
    delegate.setSaleDAO(saleDAO);
  }

  public void setFlowDAO(FlowDAO flowDAO) {
    delegate.setFlowDAO(flowDAO);
  }

  public void setSessionFacade(SessionFacade sessionFacade) {
    delegate.setSessionFacade(sessionFacade);
  }

  public void setSaleReturnDAO(SaleReturnDAO saleReturnDAO) {
    delegate.setSaleReturnDAO(saleReturnDAO);
  }

  public void setPeriod(String period) {
    delegate.setPeriod(period);
  }

  /**
   * Returns one placeholder row. The report reads the figures from the getters, so they reflect
   * only what the delegate holds after this `execute`.
   */
  public Collection fill() {
    delegate.execute();
    return Collections.singletonList(new Object());
  }

  public BigDecimal getCogs() {
    return delegate.getCogs();
  }

  public BigDecimal getGrossProfit() {
    return delegate.getGrossProfit();
  }

  public String getPeriod() {
    return delegate.getPeriod();
  }

  public BigDecimal getSale() {
    return delegate.getSale();
  }

  public void setBeginning(Date beginning) {
    delegate.setBeginning(beginning);
  }

  public void setEnding(Date ending) {
    delegate.setEnding(ending);
  }

  public Date getBeginning() {
    return delegate.getBeginning();
  }

  public Date getEnding() {
    return delegate.getEnding();
  }

  public BigDecimal getExpense() {
    return delegate.getExpense();
  }

  public BigDecimal getNetProfit() {
    return delegate.getNetProfit();
  }
}
