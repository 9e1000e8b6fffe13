/*
 * Builds each inventory report by taking that report's injected data source, setting the call's
 * parameters on it, and passing it with a compiled .jasper template path to the shared
 * ReportFiller, which returns the JasperPrint. Every source and the filler arrive through setters,
 * while the preferences object is created in place; most methods also copy its inventory thumbnail
 * flag onto the source before filling. Some sources serve more than one report: the price source
 * backs two lists, the new-inventories source backs the owner and salesman views, and the
 * cost-filter source backs three. Overloads with fewer arguments delegate to a fuller form.
 */
package com.garrafen.prosper.report.impl;

import com.katalis.commons.util.DateUtil;
import com.garrafen.commons.jr.ReportFiller;
import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.report.InventoryReport;
import com.garrafen.prosper.report.source.CostAndBulkSource;
import com.garrafen.prosper.report.source.CostFilterSource;
import com.garrafen.prosper.report.source.DiscountListSource;
import com.garrafen.prosper.report.source.DormantInventorySource;
import com.garrafen.prosper.report.source.InventoryCostsSource;
import com.garrafen.prosper.report.source.InventoryLocationOpnameSource;
import com.garrafen.prosper.report.source.InventoryOpnameSource;
import com.garrafen.prosper.report.source.InventoryPriceSource;
import com.garrafen.prosper.report.source.InventoryStockSource;
import com.garrafen.prosper.report.source.NewInventoriesSource;
import com.garrafen.prosper.report.source.StockAndBulkSource;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import org.jetbrains.annotations.Nullable;

public class InventoryReportImpl implements InventoryReport {
    /**
     * Read straight from this field by every create method; it must be set before any report is
     * made, otherwise fill is called on null and throws NullPointerException.
     */
    private ReportFiller reportFiller;
    /**
     * Each source field holds one object reused across calls: a call writes its parameters onto it
     * and then fills, so overlapping calls on the same instance would share and overwrite those
     * parameters. Setting parameters must come before the fill call, because the filler reads them
     * from the source.
     */
    private InventoryCostsSource costsSource;
    private InventoryPriceSource priceSource;
    private InventoryStockSource stockSource;
    private DormantInventorySource dormantSource;
    private CostAndBulkSource costAndBulkSource;
    private StockAndBulkSource stockAndBulkSource;
    private NewInventoriesSource newInventoriesSource;
    private CostFilterSource costFilterSource;
    private InventoryOpnameSource inventoryOpnameSource;
    private InventoryLocationOpnameSource inventoryLocationOpnameSource;
    private DiscountListSource discountListSource;
    /**
     * Built here rather than injected, and no setter replaces it. isShowThumbnailInventoryReport
     * is queried again on every call that sets a thumbnail flag, not once at construction.
     */
    private ProsperPreferences prosperPreferences = new ProsperPreferences();

    /**
     * Every create method reaches its source through a protected getter such as this one, so a
     * subclass can override the getter to supply a different source.
     */
    protected InventoryLocationOpnameSource getInventoryLocationOpnameSource() {
        return inventoryLocationOpnameSource;
    }

    /**
     * No null check; a missing source surfaces only when createLocationOpname calls a setter on
     * it.
     */
    public void setInventoryLocationOpnameSource(final InventoryLocationOpnameSource inventoryLocationOpnameSource) {
        this.inventoryLocationOpnameSource = inventoryLocationOpnameSource;
    }

    protected CostFilterSource getCostFilterSource() {
        return costFilterSource;
    }

    public void setCostFilterSource(final CostFilterSource costFilterSource) {
        this.costFilterSource = costFilterSource;
    }

    public void setCostsSource(final InventoryCostsSource costsSource) {
        this.costsSource = costsSource;
    }

    public void setDormantSource(final DormantInventorySource dormantSource) {
        this.dormantSource = dormantSource;
    }

    public void setNewInventoriesSource(final NewInventoriesSource newInventoriesSource) {
        this.newInventoriesSource = newInventoriesSource;
    }

    /**
     * The same object serves createBulkPrice and createRetailPrice; each resets the thumbnail flag
     * before filling, so neither inherits the other's value.
     */
    public void setPriceSource(final InventoryPriceSource priceSource) {
        this.priceSource = priceSource;
    }

    protected InventoryOpnameSource getInventoryOpnameSource() {
        return inventoryOpnameSource;
    }

    public void setInventoryOpnameSource(final InventoryOpnameSource inventoryOpnameSource) {
        this.inventoryOpnameSource = inventoryOpnameSource;
    }

    protected CostAndBulkSource getCostAndBulkSource() {
        return costAndBulkSource;
    }

    public void setCostAndBulkSource(final CostAndBulkSource costAndBulkSource) {
        this.costAndBulkSource = costAndBulkSource;
    }

    protected StockAndBulkSource getStockAndBulkSource() {
        return stockAndBulkSource;
    }

    public void setStockAndBulkSource(final StockAndBulkSource stockAndBulkSource) {
        this.stockAndBulkSource = stockAndBulkSource;
    }

    protected DiscountListSource getDiscountListSource() {
        return discountListSource;
    }

    public void setDiscountListSource(final DiscountListSource discountListSource) {
        this.discountListSource = discountListSource;
    }

    public void setReportFiller(final ReportFiller reportFiller) {
        this.reportFiller = reportFiller;
    }

    public void setStockSource(final InventoryStockSource stockSource) {
        this.stockSource = stockSource;
    }

    /**
     * Only the thumbnail flag is set here; no other parameter is written to the price source
     * before bulkPriceList.jasper is filled.
     */
    @Override
    public JasperPrint createBulkPrice() throws JRException {
        final InventoryPriceSource source = getPriceSource();
        source.setShowThumbnail(prosperPreferences.isShowThumbnailInventoryReport());
        final JasperPrint jasperPrint = reportFiller.fill("report/bulkPriceList.jasper", source);
        return jasperPrint;
    }

    /**
     * Delegates with a null supplier, so on every unfiltered call the source receives
     * setInventorySupplier(null) rather than no supplier call at all.
     */
    @Override
    public JasperPrint createCosts(final Date date) throws JRException {
        return createCosts(date, null);
    }

    /**
     * Sets date, supplier and thumbnail flag, then fills inventoryCosts.jasper; supplier may be
     * null, as the one-argument overload shows.
     */
    @Override
    public JasperPrint createCosts(final Date date, final Supplier supplier) throws JRException {
        final InventoryCostsSource source = getCostsSource();
        source.setDate(date);
        source.setInventorySupplier(supplier);
        source.setShowThumbnail(prosperPreferences.isShowThumbnailInventoryReport());
        JasperPrint jasperPrint = reportFiller.fill("report/inventoryCosts.jasper", source);
        return jasperPrint;
    }

    /**
     * Sets only the since-date; unlike most reports here it sets no thumbnail flag.
     */
    @Override
    public JasperPrint createDormantInventory(final Date sinceDate) throws JRException {
        final DormantInventorySource source = getDormantSource();
        source.setSinceDate(sinceDate);
        final JasperPrint jasperReport = reportFiller.fill("report/DormantInventory.jasper", source);
        return jasperReport;
    }

    /**
     * Counts back month calendar months from the current moment in the default time zone, then
     * takes the start of that day. For example, with month 3 on 31 May, Calendar.add lands on the
     * last day of February, because add clamps the day to the shorter month. A month of 0 gives
     * the start of today; a negative month moves the date forward.
     */
    @Override
    public JasperPrint createDormantInventory(final int month) throws JRException {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -month);
        // Delegates to the Date overload, so both forms fill DormantInventory.jasper from the same
        // source.
        return this.createDormantInventory(DateUtil.getStartOfDay(cal.getTime()));
    }

    @Override
    public JasperPrint createCostAndBulk() throws JRException {
        final CostAndBulkSource source = getCostAndBulkSource();
        source.setShowThumbnail(prosperPreferences.isShowThumbnailInventoryReport());
        final JasperPrint jasperReport = reportFiller.fill("report/CostAndBulk.jasper", source);
        return jasperReport;
    }

    @Override
    public JasperPrint createStockAndBulk() throws JRException {
        final StockAndBulkSource source = getStockAndBulkSource();
        source.setShowThumbnail(prosperPreferences.isShowThumbnailInventoryReport());
        final JasperPrint jasperReport = reportFiller.fill("report/StockAndBulk.jasper", source);
        return jasperReport;
    }

    @Override
    public JasperPrint createCostFilter(final long gtAmount) throws JRException {
        // The three cost-filter reports share this source. Only the simple and bulk variants sort
        // by cost.
        final CostFilterSource source = getCostFilterSource();
        source.setGtAmount(gtAmount);
        // Written on every call because the source is shared: the explicit false keeps an earlier
        // true from the simple or bulk variant from applying to this report.
        source.setSortByCost(false);
        source.setShowThumbnail(prosperPreferences.isShowThumbnailInventoryReport());
        final JasperPrint jasperReport = reportFiller.fill("report/CostFilter.jasper", source);
        return jasperReport;
    }

    @Override
    public JasperPrint createSimpleCostFilter(final long gtAmount) throws JRException {
        final CostFilterSource source = getCostFilterSource();
        source.setGtAmount(gtAmount);
        source.setSortByCost(true);
        source.setShowThumbnail(prosperPreferences.isShowThumbnailInventoryReport());
        final JasperPrint jasperReport = reportFiller.fill("report/SimpleCostFilter.jasper", source);
        return jasperReport;
    }

    /**
     * Same parameters as createSimpleCostFilter, including sorting by cost; only the template
     * differs.
     */
    @Override
    public JasperPrint createBulkCostFilter(final long gtAmount) throws JRException {
        final CostFilterSource source = getCostFilterSource();
        source.setGtAmount(gtAmount);
        source.setSortByCost(true);
        source.setShowThumbnail(prosperPreferences.isShowThumbnailInventoryReport());
        final JasperPrint jasperReport = reportFiller.fill("report/BulkCostFilter.jasper", source);
        return jasperReport;
    }

    /**
     * The owner and salesman views share one source and identical parameters, differing only in
     * the template filled. Dates are passed as given, with no DateUtil day adjustment.
     */
    @Override
    public JasperPrint createNewInventoriesOwner(final Date beginning,
                                                 final Date ending) throws JRException {
        final NewInventoriesSource source = getNewInventoriesSource();
        source.setBeginning(beginning);
        source.setEnding(ending);
        source.setShowThumbnail(prosperPreferences.isShowThumbnailInventoryReport());
        final JasperPrint jasperReport = reportFiller.fill("report/newInventoriesOwner.jasper", source);
        return jasperReport;
    }

    @Override
    public JasperPrint createNewInventoriesSalesman(final Date beginning,
                                                    final Date ending) throws JRException {
        final NewInventoriesSource source = getNewInventoriesSource();
        source.setBeginning(beginning);
        source.setEnding(ending);
        source.setShowThumbnail(prosperPreferences.isShowThumbnailInventoryReport());
        final JasperPrint jasperReport = reportFiller.fill("report/newInventoriesSalesman.jasper", source);
        return jasperReport;
    }

    /**
     * Uses the same price source as createBulkPrice with only the template changed, so the two
     * lists are built from the same source settings.
     */
    @Override
    public JasperPrint createRetailPrice() throws JRException {
        final InventoryPriceSource source = getPriceSource();
        source.setShowThumbnail(prosperPreferences.isShowThumbnailInventoryReport());
        final JasperPrint jasperReport = reportFiller.fill("report/retailPriceList.jasper", source);
        return jasperReport;
    }

    /**
     * Delegates with a null supplier, in the same way as createCosts(Date).
     */
    @Override
    public JasperPrint createStock() throws JRException {
        return createStock(null);
    }

    @Override
    public JasperPrint createStock(final Supplier supplier) throws JRException {
        final InventoryStockSource source = getStockSource();
        source.setInventorySupplier(supplier);
        source.setShowThumbnail(prosperPreferences.isShowThumbnailInventoryReport());
        final JasperPrint jasperReport = reportFiller.fill("report/inventoryStock.jasper", source);
        return jasperReport;
    }

    /**
     * Sets no thumbnail flag; excludeZero is handed to the source unchanged, and the dates receive
     * no DateUtil day adjustment.
     */
    @Override
    public JasperPrint createOpname(final Date beginning, final Date ending, final boolean excludeZero)
            throws JRException {
        final InventoryOpnameSource source = getInventoryOpnameSource();
        source.setBeginning(beginning);
        source.setEnding(ending);
        source.setExcludeZero(excludeZero);
        final JasperPrint jasperReport = reportFiller.fill("report/opname.jasper", source);
        return jasperReport;
    }

    /**
     * The locations set is handed to the source as given, after the same dates and before the same
     * excludeZero flag that createOpname sets; the result comes from locationOpname.jasper instead
     * of opname.jasper.
     */
    @Override
    public JasperPrint createLocationOpname(final Date beginning, final Date ending,
                                            final Set<Location> locations, final boolean excludeZero) throws JRException {
        final InventoryLocationOpnameSource source = getInventoryLocationOpnameSource();
        source.setBeginning(beginning);
        source.setEnding(ending);
        source.setSelectedLocations(locations);
        source.setExcludeZero(excludeZero);
        final JasperPrint jasperReport = reportFiller.fill("report/locationOpname.jasper", source);
        return jasperReport;
    }

    /**
     * The three Nullable filters are passed to the source even when null, so each call sets all of
     * them. showCost is used twice: stored on the source and used to choose the template.
     */
    @Override
    public JasperPrint createDiscountList(@Nullable final Integer costTreshold,
                                          @Nullable final Collection<Supplier> filterSuppliers, @Nullable final Date purchaseDateTreshold,
                                          final boolean showCost, final boolean showDepleted) throws JRException {
        final DiscountListSource source = getDiscountListSource();
        source.setCostThreshold(costTreshold);
        source.setFilterSuppliers(filterSuppliers);
        source.setPurchaseDateTreshold(purchaseDateTreshold);
        source.setShowCost(showCost);
        source.setShowDepleted(showDepleted);
        source.setShowThumbnail(prosperPreferences.isShowThumbnailInventoryReport());

        String reportName;

        // showCost true fills discountCostBulkPriceList.jasper and false fills
        // discountBulkPriceList.jasper; showDepleted and the filters do not affect the choice.
        if (showCost) {
            reportName = "report/discountCostBulkPriceList.jasper";
        } else {
            reportName = "report/discountBulkPriceList.jasper";
        }

        final JasperPrint jasperReport = reportFiller.fill(reportName, source);

        return jasperReport;
    }

    /**
     * Read only by the supplier form of createCosts, which the one-argument form calls.
     */
    protected InventoryCostsSource getCostsSource() {
        return costsSource;
    }

    protected DormantInventorySource getDormantSource() {
        return dormantSource;
    }

    protected NewInventoriesSource getNewInventoriesSource() {
        return newInventoriesSource;
    }

    /**
     * Shared by the bulk and retail price lists.
     */
    protected InventoryPriceSource getPriceSource() {
        return priceSource;
    }

    protected InventoryStockSource getStockSource() {
        return stockSource;
    }

}
