/*
 * Produces expense rows for a report covering beginning to ending. fill() stores a period label
 * from CalendarPeriod and fetches the expenses in that range. It maps each expense to a Result of
 * category name, date, description and amount, then sorts the rows by category and then date.
 * getPeriod() returns the label only after fill() has run.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.ExpenseDAO;
import com.garrafen.prosper.model.momentum.Expense;
import com.garrafen.prosper.util.CalendarPeriod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections.ComparatorUtils;

public class ExpenseSource implements ReportSourcePojo {
  private ExpenseDAO expenseDAO;
  private Date beginning;
  private Date ending;
  private String period;

  public static class Result {
    private String description;
    private Integer amount;
    private String category;
    private Date date;

    public Result(String category, Date date, String description, Integer amount) {
      this.description = description;
      this.amount = amount;
      this.category = category;
      this.date = date;
    }

    public String getDescription() {
      return description;
    }

    public Integer getAmount() {
      return amount;
    }

    public String getCategory() {
      return category;
    }

    public Date getDate() {
      return date;
    }
  }

  public String getPeriod() {
    return period;
  }

  public void setBeginning(Date beginning) {
    this.beginning = beginning;
  }

  public void setEnding(Date ending) {
    this.ending = ending;
  }

  public void setExpenseDAO(ExpenseDAO expenseDAO) {
    this.expenseDAO = expenseDAO;
  }

  public Collection fill() {
    period = CalendarPeriod.period(beginning, ending);
    List<Expense> expenses = expenseDAO.getWithDate(beginning, ending);
    // BeanComparator reads the named property through the Result getters. nullLowComparator(null)
    // puts null values first and compares the rest by natural order, and the chain compares dates
    // only when categories are equal.
    Comparator comparator = ComparatorUtils.chainedComparator(new BeanComparator("category", ComparatorUtils.nullLowComparator(null)),
        new BeanComparator("date", ComparatorUtils.nullLowComparator(null)));
    List<Result> results = new ArrayList<Result>(expenses.size());
    for (Expense expense : expenses) {
      // Every expense must have a non-null category, or getName() is called on null here.
      results.add(new Result(expense.getCategory().getName(), expense.getDate(), expense.getDescription(), expense.getAmount()));
    }
    Collections.sort(results, comparator);
    return results;
  }
}
