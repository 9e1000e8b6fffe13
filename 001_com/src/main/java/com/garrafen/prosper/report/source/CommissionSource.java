/*
 * Produces commission report rows from sale payments between `beginning` and `ending`. `fill`
 * first asks the return DAO to connect returns to sales, then loads the payments and orders them
 * by salesman name and then payment date. For each payment it computes a commission from the
 * payment amount against the full commission table. Each Result copies the salesman details and
 * the payment's sale, return and discount amounts, and joins the numbers of the sales it covers.
 * `processingDate` records when this source was created.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.CommissionDAO;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.dao.SaleReturnDAO;
import com.garrafen.prosper.model.Commission;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SalePayment;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Kelas ini merupakan sumber data untuk laporan komisi. Karena komisi hanya muncul ketika
 * pengumpulan pembayaran dilakukan, maka perhitungan komisi juga dicek berdasarkan pembayaran.
 * Parameter dari kelas ini diperoleh dari luar sehingga sebenarnya kelas ini berfungsi sbg filtering
 * saja.
 */
public class CommissionSource implements ReportSourcePojo {

    /**
     * The logger is named after the package, not the class, so package-level logging settings
     * apply to it.
     */
    private static final Logger log = Logger.getLogger(CommissionSource.class.getPackage().getName());

    private SaleDAO saleDAO;
    private SaleReturnDAO saleReturnDAO;
    private CommissionDAO commissionDAO;
    private Date beginning;
    private Date ending;
    /**
     * Set once when the instance is built and exposed to the report unchanged.
     */
    private Date processingDate = new Date();

    /**
     * Kelas utama yang akan diproses dalam vo ini adalah Payment. Dan untuk mempermudah operasi maka
     * Sale dapat dicek untuk mengetahui sales-nya, diconnect ama returnnya dll dan kemudian membuat
     * query bernama {@link SaleDAO#getSalePayments(java.util.Date, java.util.Date)} untuk mengambil semua
     * data tersebut dalam berbagai konteks.
     * <p/>
     * Yang perlu diperhatikan disini kemudian, perhitungan discount tidak boleh kacau. Perhatikan
     * perhitungan dari return begitu pula juga dari diskon. Karena jika tidak konsisten datanya, data
     * potongan harus dilihat di return.
     *
     * @return hasil informasi komisi yang akan diolah.
     */
    public Collection fill() {
        // These checks run only when assertions are enabled; otherwise the values go straight to
        // the DAO calls.
        assert beginning != null : "beginning can't be null.";
        assert ending != null : "ending can't be null.";
        assert saleDAO != null : "saleDAO can't be null.";


        // Runs before the payment query, so the payments and their return amounts are read after
        // returns have been connected to sales.
        saleReturnDAO.connectSaleReturnsToSales();

        List<SalePayment> payments = saleDAO.getSalePayments(beginning, ending);
        // Sorts the returned list in place, so the DAO must return a modifiable list.
        Collections.sort(payments, new OrderBySalesmanAndDate());

        if (log.isLoggable(Level.FINE)) {
            log.fine("The commissions are: " + payments);
        }

        assert payments != null : "payments is never null.";

        // Loaded once and reused as the commission table for every payment.
        List<Commission> commissions = commissionDAO.getCommissions();
        List<Result> results = new ArrayList<Result>(payments.size());
        for (SalePayment summary : payments) {
            // Commission depends only on the payment amount; returns and discounts are carried
            // into the row but not passed to the calculation.
            int payment = summary.getPaymentAmount();
            // `Math.round` here yields an int, rounding halves up: 12.5 becomes 13 and -12.5
            // becomes -12.
            int commissionAmount = Math.round(Commission.countCommission(commissions, payment
            ));
            Result result = new Result(summary, commissionAmount);
            results.add(result);
        }

        return results;
    }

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

    public Date getProcessingDate() {
        return processingDate;
    }

    public void setCommissionDAO(CommissionDAO commissionDAO) {
        this.commissionDAO = commissionDAO;
    }

    public void setSaleDAO(SaleDAO saleDAO) {
        this.saleDAO = saleDAO;
    }

    public void setSaleReturnDAO(SaleReturnDAO saleReturnDAO) {
        this.saleReturnDAO = saleReturnDAO;
    }

    /**
     * Daftar sales komisi.
     */
    public static class Result {
        private String salesman;
        private String address;
        private String city;
        private java.util.Date date;
        private String number;
        private int saleAmount;
        private int returnAmount;
        private int discountAmount;
        private int commissionAmount;

        /**
         * Bikin VO komisi berdasarkan payment dan komisi.
         *
         * @param salePayment    payment
         * @param commissionAmount komisi-nya
         */
        Result(SalePayment salePayment, int commissionAmount) {
            // Without a salesman, the name, address and city stay null; the comparator places such
            // payments first.
            final Salesman aSalesman = salePayment.getSalesman();
            if (aSalesman != null) {
                this.salesman = aSalesman.getName();
                this.address = aSalesman.getAddress();
                this.city = aSalesman.getCity();
            }

            this.date = salePayment.getDate(); // TODO: Pakai due date
            this.commissionAmount = commissionAmount;
            // The same payment amount the commission was computed from.
            this.saleAmount = salePayment.getPaymentAmount();
            this.returnAmount = salePayment.getReturnAmount();

            this.discountAmount = salePayment.getDiscount();

            // Joins the sale numbers with ", ", so two sales S1 and S2 give "S1, S2". A payment
            // with no sales gives an empty string.
            StringBuilder numberBuf = new StringBuilder();
            String separator = "";
            for (Sale sale : salePayment.getSales()) {
                numberBuf.append(separator).append(sale.getNumber());
                separator = ", ";
            }
            this.number = numberBuf.toString();
        }

        public String getSalesman() {
            return salesman;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public Date getDate() {
            return date;
        }

        public String getNumber() {
            return number;
        }

        public int getSaleAmount() {
            return saleAmount;
        }

        public int getReturnAmount() {
            return returnAmount;
        }

        public int getDiscountAmount() {
            return discountAmount;
        }

        public int getCommissionAmount() {
            return commissionAmount;
        }
    }

    /**
     * Orders payments by salesman name using locale-aware collation, then by payment timestamp
     * ascending.
     */
    private static class OrderBySalesmanAndDate
            implements Comparator<SalePayment>, Serializable {
        /**
         * Collator is not serializable, so the field is transient and rebuilt in `readObject`.
         * `getInstance` uses the default locale, so name order follows that locale's rules rather
         * than raw character codes.
         */
        private transient Collator collator = Collator.getInstance();
        private static final long serialVersionUID = 3786654206254332869L;

        private void readObject(ObjectInputStream stream) throws ClassNotFoundException,
                IOException {
            // Restores the other fields first, then recreates the collator that serialization
            // skipped.
            stream.defaultReadObject();
            this.collator = Collator.getInstance();
        }

        @Override
        public int compare(SalePayment o1, SalePayment o2) {
            int result;
            final Salesman salesman = o1.getSalesman();
            final Salesman salesman1 = o2.getSalesman();
            // When only the first payment has a named salesman the result is 1, and when only the
            // second does it is -1, so unnamed payments sort before named ones. Two unnamed
            // payments tie and fall through to the date comparison.
            if (salesman != null && salesman1 != null
                    && salesman.getName() != null && salesman1.getName() != null) {
                result = collator.compare(salesman.getName(), salesman1.getName());
            } else if (salesman != null
                    && salesman.getName() != null) {
                result = 1;
            } else if (salesman1 != null && salesman1.getName() != null) {
                result = -1;
            } else {
                result = 0;
            }
            // Payments of the same salesman, or of two unnamed ones, are ordered oldest first.
            if (result == 0) {
                final Timestamp timestamp = o1.getDate();
                final Timestamp timestamp1 = o2.getDate();
                result = timestamp.compareTo(timestamp1);
            }
            return result;
        }
    }
}
