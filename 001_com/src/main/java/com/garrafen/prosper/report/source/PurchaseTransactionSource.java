/*
 * Fetches purchase transaction results from PurchaseDAO, either for a chosen set of ids or for a
 * date range. fill prefers the ids when they are set; otherwise it needs both dates and also sets
 * the period label that the report reads through getPeriod.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.PurchaseDAO;
import com.garrafen.prosper.util.CalendarPeriod;

import java.util.Collection;
import java.util.Date;

public class PurchaseTransactionSource implements ReportSourcePojo {
    private PurchaseDAO purchaseDAO;
    private Date beginning;
    private Date ending;
    private String[] ids;
    private String period;

    public java.util.Date getBeginning() {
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

    public void setPurchaseDAO(PurchaseDAO purchaseDAO) {
        this.purchaseDAO = purchaseDAO;
    }

    public java.util.Collection fill() {
        // When ids are set the dates are ignored and period is not updated.
        if (ids != null) {
            return purchaseDAO.getPurchaseTransactionResults(ids);
        } else {
            // These checks run only with assertions enabled; otherwise null dates are passed on to
            // CalendarPeriod and the DAO.
            assert beginning != null:"Beginning date must be set";
            assert ending != null:"Ending date must be set";
            period = CalendarPeriod.period(beginning, ending);
            return purchaseDAO.getPurchaseTransactionResults(beginning,ending);
        }
    }

}
