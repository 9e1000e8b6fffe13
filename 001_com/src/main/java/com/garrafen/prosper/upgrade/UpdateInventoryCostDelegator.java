/*
 * Sets each inventory's replacement cost from its latest purchase. Every inventory id is read and
 * the newest flow row with a non-null purchase is fetched for it. That row's unit price and date
 * are written back with one shared timestamp. Inventories with no purchase flow are left
 * unchanged. No commit happens here; the caller commits.
 */
package com.garrafen.prosper.upgrade;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.joda.time.DateTimeUtils;

class UpdateInventoryCostDelegator implements Delegator {
    public void execute(Connection conn) throws SQLException, IOException {
        PreparedStatement updateStatement = null;
        PreparedStatement purchaseStatement = null;
        PreparedStatement allStatement = null;

        ResultSet inventoryRs = null;
        try {
            updateStatement = conn.prepareStatement("update inventory set replacementCost=?, lastReplacementCostUpdate=?, versionTimestamp=? where id=?");
            allStatement = conn.prepareStatement("select id from inventory");
            purchaseStatement = conn.prepareStatement("select unitPrice, date from flow where inventory=? and purchase is not null order by date desc limit 1");
            allStatement.execute();
            inventoryRs = allStatement.getResultSet();
            // Taken once before the loop, so every updated row gets the same versionTimestamp.
            Timestamp now = new Timestamp(DateTimeUtils.currentTimeMillis());
            while (inventoryRs.next()) {
                String id = inventoryRs.getString(1);
                purchaseStatement.setString(1, id);
                purchaseStatement.execute();
                ResultSet purchaseRs = purchaseStatement.getResultSet();
                try {
                    if (purchaseRs.next()) {
                        double price = purchaseRs.getDouble(1);
                        Timestamp date = purchaseRs.getTimestamp(2);
                        // The unit price is rounded to a whole number: 1249.5 becomes 1250 and
                        // 1249.4 becomes 1249.
                        updateStatement.setInt(1, (int) Math.round(price));
                        // lastReplacementCostUpdate takes the purchase flow's date, not the
                        // current time.
                        updateStatement.setTimestamp(2, date);
                        updateStatement.setTimestamp(3, now);
                        updateStatement.setString(4, id);
                        updateStatement.execute();
                    }
                } finally {
                    // Closed after each inventory, even when the update throws.
                    purchaseRs.close();
                }
            }
        } finally {
            if (inventoryRs != null) {
                inventoryRs.close();
            }
            if (updateStatement != null) {
                updateStatement.close();
            }
            if (purchaseStatement != null) {
                purchaseStatement.close();
            }
            if (allStatement != null) {
                allStatement.close();
            }
        }
    }

    /**
     * Key stored in upgrade_record for this step.
     */
    public String getVersion() {
        return "1_162";
    }
}
