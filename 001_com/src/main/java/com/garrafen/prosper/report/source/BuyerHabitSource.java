/*
 * Lists, for each buyer, every distinct item that appears in that buyer's sales since `beginning`
 * within the chosen areas and salesmen. Sales are walked in the order the DAO returns them. The
 * first sale that contains a given buyer and item pair supplies that row's price and salesman.
 * Later sales of the same item to the same buyer are skipped.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
Kebiasaan buyer terakhir adalah untuk melihat buyer yang cenderung beli apa di masa lalu,
Jadi apabila ada item di dalam list mereka, bisa cenderung dibeli kembali oleh mereka.

Meng-iterate seluruh sales berdasarkan tanggal,
Menampilkan untuk setiap buyer,
Item yang sudah pernah dia beli.
 */
public class BuyerHabitSource implements ReportSourcePojo {
    private Date beginning;
    private SaleDAO saleDAO;
    private Integer[] areas;
    private Salesman[] salesmen;

    public void setAreas(Integer[] areas) {
        this.areas = areas;
    }

    public void setBeginning(Date beginning) {
        this.beginning = beginning;
    }

    public void setSaleDAO(SaleDAO saleDAO) {
        this.saleDAO = saleDAO;
    }

    public void setSalesmen(Salesman[] salesmen) {
        this.salesmen = salesmen;
    }

    @SuppressWarnings("unchecked")
    public Collection fill() {
        // Both arrays are required. An empty array is allowed and yields an empty result without
        // querying the DAO.
        if (salesmen == null || areas == null) {
            throw new IllegalArgumentException("Both salesmen and areas must be not null");
        }

        List<Sale> sales;
        if (areas.length > 0 && salesmen.length > 0) {
            sales = saleDAO.getByRegionWithAreasAndSalesmenDescDate(beginning, areas, salesmen);
        } else {
            sales = Collections.emptyList();
        }

        // Buyer to items already reported for that buyer; deduplication relies on the equals and
        // hashCode of Buyer and Inventory.
        Map<Buyer, Set<Inventory>> already = new HashMap<Buyer, Set<Inventory>>();
        List<Result> results = new LinkedList<Result>();

        for (Sale sale : sales) {
            final Buyer buyer = sale.getBuyer();
            Set<Inventory> inventories = already.get(buyer);

            if (inventories == null) {
                inventories = new HashSet<Inventory>();
                already.put(buyer, inventories);
            }

            for (SaleFlow flow : sale.getFlows()) {
                Inventory inventory = flow.getInventory();
                // If a buyer bought item A in the first and third sales seen, only the first
                // produces a row.
                if (!inventories.contains(inventory)) {
                    Result result = new Result();
                    result.buyerArea = buyer.getArea();
                    result.buyerName = buyer.getName();
                    result.buyerCity = buyer.getCity();
                    // The price is the allocated net price of this one flow line, converted to a
                    // double.
                    result.salePrice = flow.getAllocatedNetPrice().doubleValue();
                    result.inventory = inventory.getNameAndType();
                    result.salesman = sale.getSalesman().getName();

                    results.add(result);
                    inventories.add(inventory);
                }
            }
        }

        // Rows come out in sale iteration order, and flow order within each sale.
        return results;
    }

    /**
     * One report row per buyer and item pair, filled directly by `fill` and read through the
     * getters.
     */
    public static class Result {
        private Double salePrice;
        private Integer buyerArea;
        private String buyerCity;
        private String buyerName;
        private String inventory;
        private String salesman;

        public Integer getBuyerArea() {
            return buyerArea;
        }

        public String getBuyerCity() {
            return buyerCity;
        }

        public String getBuyerName() {
            return buyerName;
        }

        public String getInventory() {
            return inventory;
        }

        public Double getSalePrice() {
            return salePrice;
        }

        public String getSalesman() {
            return salesman;
        }
    }
}
