/*
 * Supplies sale transaction rows to a report, either for an explicit set of ids or for a date
 * range. When ids are set, fill() uses them and ignores the dates. Otherwise it needs both dates,
 * and it sets the period text before querying.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.util.CalendarPeriod;

import java.util.Collection;
import java.util.Date;

public class SaleTransactionSource implements ReportSourcePojo {
    private SaleDAO saleDAO;
    private Date beginning;
    private Date ending;
    private String[] ids;
    private String period;

    public Date getBeginning() {
        return beginning;
    }

    public void setBeginning(Date beginning) {
        this.beginning = beginning;
    }

    public Date getEnding() {
        return ending;
    }

    public void setEnding(Date ending) {
        this.ending = ending;
    }

    public String getPeriod() {
        return period;
    }

    public void setIds(String[] ids) {
        this.ids = ids;
    }

    public void setSaleDAO(SaleDAO saleDAO) {
        this.saleDAO = saleDAO;
    }


    @SuppressWarnings({"unchecked"})
    public Collection fill() {
        // With ids set, the dates are ignored and period is not computed, so it keeps whatever an
        // earlier call left.
        if (ids != null) {
            return saleDAO.getSaleTransactionResults(ids);
        }

        // These checks apply only with JVM assertions enabled.
        assert beginning != null : "Beginning date must be set";
        assert ending != null : "Ending date must be set";

        period = CalendarPeriod.period(beginning, ending);

        return saleDAO.getSaleTransactionResults(beginning, ending);
    }

}
