/*
 * Exports every opname, purchase, purchase return, sale and sale return from the session facade as
 * tab-separated rows, one per flow line, with columns taken from ProsperRow's bean properties.
 * start writes the header, then gives each record, as a serialized clone, to a loader on a
 * four-thread pool. The loader initializes the clone through the facade, converts it with the
 * matching converter enum and passes the rows to a single-thread writer pool. Every task's future
 * goes into one shared queue, which close drains before shutting both pools and closing the CSV
 * writer, so start must come before close.
 */
package com.garrafen.prosper.exporter;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.OpnameFlow;
import com.garrafen.prosper.model.momentum.PaymentInfo;
import com.garrafen.prosper.model.momentum.PaymentMethod;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.model.momentum.PurchaseReturnFlow;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;
import com.garrafen.prosper.util.Progress;

import java.beans.PropertyDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.channels.Channels;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.SerializationUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.supercsv.io.CsvBeanWriter;
import org.supercsv.io.ICsvBeanWriter;
import org.supercsv.prefs.CsvPreference;

class FlowExportProjectImpl implements FlowExportProject {

	/**
	 * Values for the classifier column, naming which kind of record a row came from.
	 */
	private static final String CLASSIFIER_OPNAME = "OPNAME";
	private static final String CLASSIFIER_SALE = "SALE";
	private static final String CLASSIFIER_SALE_RETURN = "SALE_RETURN";
	private static final String CLASSIFIER_PURCHASE = "PURCHASE";
	private static final String CLASSIFIER_PURCHASE_RETURN = "PURCHASE_RETURN";

	/**
	 * Supplies the record lists, and its initialize is called from up to four loader threads at
	 * once.
	 */
	private SessionFacade sessionFacade;

	/**
	 * Up to four records are initialized and converted at once, so the order of records in the
	 * file depends on which loaders finish first.
	 */
	private final ExecutorService readExecutor = Executors.newFixedThreadPool(4);
	/**
	 * Apart from the header, written by the caller before any task exists, only this thread uses
	 * the bean writer, so writes never overlap and each record's rows stay together.
	 */
	private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Copy-on-write so listeners can be added or removed while worker threads iterate it in
	 * showProgress.
	 */
	private final List<Progress> progressList = new CopyOnWriteArrayList<Progress>();

	/**
	 * Total progress steps, two per record; start raises it category by category while earlier
	 * tasks may already be reporting.
	 */
	private final AtomicInteger max = new AtomicInteger();
	/**
	 * Steps finished so far, incremented by both loader and writer threads.
	 */
	private final AtomicInteger current = new AtomicInteger();

	private final ICsvBeanWriter beanWriter;

	private final String[] headers;
	/**
	 * Holds both loader and writer futures; loader threads append writer futures while close is
	 * draining it, hence a concurrent queue.
	 */
	private final Queue<Future<?>> futures = new ConcurrentLinkedQueue<Future<?>>();

	FlowExportProjectImpl(SessionFacade sessionFacade, RandomAccessFile file) throws FileNotFoundException {
		this.sessionFacade = sessionFacade;
		// The CSV writer encodes UTF-8 straight into the file's channel and separates fields with
		// tabs.
		final Writer writer = Channels.newWriter(file.getChannel(), "UTF-8");
		this.beanWriter = new CsvBeanWriter(writer, CsvPreference.TAB_PREFERENCE);
		final PropertyDescriptor[] descriptors = PropertyUtils.getPropertyDescriptors(ProsperRow.class);

		// One slot fewer than the descriptors because the introspected class property is skipped;
		// this relies on exactly one descriptor named class.
		headers = new String[descriptors.length - 1];

		int currentIndex = 0;
		// Column order is the order the descriptors come back in, not necessarily the field
		// declaration order.
		for (PropertyDescriptor descriptor : descriptors) {
			final String name = descriptor.getName();
			if ("class".equals(name)) {
				continue;
			}
			headers[currentIndex++] = name;
		}
	}

	@Override
	public void addProgressListener(Progress progress) {
		progressList.add(progress);
	}

	@Override
	public void removeProgressListener(Progress progress) {
		progressList.remove(progress);
	}

	/**
	 * Writes the header first, then queues one loader per record, category by category; it returns
	 * once all loaders are submitted, not when they finish.
	 */
	void start() throws IOException {
		beanWriter.writeHeader(headers);

		final List<Opname> opnames = sessionFacade.getOpnames();
		// Each record counts twice, once when its loader finishes and once when its rows are
		// written; 10 opnames add 20.
		max.addAndGet(opnames.size() * 2);

		for (Opname opname : opnames) {
			// Each loader gets a serialized deep copy, so worker threads never touch the instance
			// the facade returned.
			futures.add(readExecutor.submit(new GenericLoader<Opname>(OpnameConverter.INSTANCE,
					(Opname) SerializationUtils.clone(opname))));
		}
		opnames.clear();

		final List<Purchase> purchases = sessionFacade.getPurchases();
		max.addAndGet(purchases.size() * 2);

		for (Purchase purchase : purchases) {
			futures.add(readExecutor.submit(new GenericLoader<Purchase>(PurchaseConverter.INSTANCE,
					(Purchase) SerializationUtils.clone(purchase))));
		}
		purchases.clear();

		final List<PurchaseReturn> purchaseReturns = sessionFacade.getPurchaseReturns();
		max.addAndGet(purchaseReturns.size() * 2);

		for (PurchaseReturn purchaseReturn : purchaseReturns) {
			futures.add(readExecutor.submit(new GenericLoader<PurchaseReturn>(PurchaseReturnConverter.INSTANCE,
					(PurchaseReturn) SerializationUtils.clone(purchaseReturn))));
		}
		purchaseReturns.clear();

		final List<Sale> sales = sessionFacade.getSales();
		max.addAndGet(sales.size() * 2);

		for (Sale sale : sales) {
			futures.add(readExecutor.submit(new GenericLoader<Sale>(SaleConverter.INSTANCE, (Sale) SerializationUtils
					.clone(sale))));
		}
		sales.clear();

		final List<SaleReturn> saleReturns = sessionFacade.getSaleReturns();
		max.addAndGet(saleReturns.size() * 2);

		for (SaleReturn saleReturn : saleReturns) {
			futures.add(readExecutor.submit(new GenericLoader<SaleReturn>(SaleReturnConverter.INSTANCE,
					(SaleReturn) SerializationUtils.clone(saleReturn))));
		}
		saleReturns.clear();
	}

	/**
	 * Each get blocks and rethrows a task failure as ExecutionException. A loader queues its
	 * writer's future before it completes, so once every loader future has been awaited all writer
	 * futures are already queued and the loop cannot end early.
	 */
	void close() throws InterruptedException, ExecutionException, IOException {
		while (true) {
			final Future<?> future = futures.poll();
			if (future == null) {
				break;
			}
			future.get();
		}
		// Every task has finished by now, so this only releases the threads.
		shutdownAndWait();
		beanWriter.close();
	}

	/**
	 * The read pool stops first because loaders submit to the write pool; stopping the write pool
	 * earlier would reject their row batches. Each wait is capped at one day.
	 */
	private void shutdownAndWait() throws InterruptedException {
		readExecutor.shutdown();
		readExecutor.awaitTermination(1L, TimeUnit.DAYS);

		writeExecutor.shutdown();
		writeExecutor.awaitTermination(1L, TimeUnit.DAYS);
	}

	/**
	 * Runs on the read pool for one cloned record; its progress step is counted once the rows are
	 * queued, not once they reach the file.
	 */
	private class GenericLoader<T extends Momentum> implements Runnable {

		private Converter<T> converter;
		private T t;

		private GenericLoader(Converter<T> converter, T t) {
			this.converter = converter;
			this.t = t;
		}

		@Override
		public void run() {
			sessionFacade.initialize(t);
			final List<ProsperRow> rows = converter.convert(t);
			// Queuing happens inside run, so the writer future is in the queue before this
			// loader's future completes.
			writeRows(rows);
			showProgress();
		}

	}

	/**
	 * Copies the per-line fields shared by all five record kinds. The flow's inventory must be
	 * non-null; the location is optional, and its name, not a code, fills locationCode.
	 */
	private static void assignFlow(ProsperRow row, Flow flow) {
		row.setInventoryCode(flow.getInventory().getCode());

		row.setUnitPrice(flow.getUnitPrice());
		row.setUnitCost(flow.getUnitCost());

		final Location location = flow.getLocation();
		if (location != null) {
			row.setLocationCode(location.getName());
		}

		row.setQuantity(flow.getNormalQuantity());

		row.setFlowDiscountAmount(flow.getDiscountAmount());
		row.setFlowDiscountPercentsPlus(flow.getDiscountPercentsPlus());
	}

	private enum OpnameConverter implements Converter<Opname> {
		INSTANCE;

		@Override
		public List<ProsperRow> convert(Opname opname) {
			final List<ProsperRow> rows = new ArrayList<ProsperRow>();

			// Takes the calendar day from the opname date and the time of day from the record
			// date, both in the default time zone: opname date day D at midnight with a record
			// time of 14:30 gives day D at 14:30.
			final Timestamp date = new Timestamp(new DateTime(opname.getOpnameDate())
					.withMillisOfDay(new DateTime(opname.getDate()).getMillisOfDay()).getMillis());
			// The id, not a document number, fills the number column.
			final String number = opname.getId();

			for (OpnameFlow flow : opname.getFlows()) {
				final ProsperRow row = new ProsperRow();
				assignFlow(row, flow);
				row.setClassifier(CLASSIFIER_OPNAME);
				row.setNumber(number);
				row.setTimestamp(date);
				rows.add(row);
			}
			return rows;
		}
	}

	/**
	 * The single writer thread runs batches in submission order, and the future is tracked so
	 * close waits for the write.
	 */
	private void writeRows(List<ProsperRow> rows) {
		futures.add(writeExecutor.submit(new RowsWriter(rows)));
	}

	/**
	 * Writes one record's rows back to back; an IOException from a write surfaces through its
	 * future in close.
	 */
	private class RowsWriter implements Callable<Void> {

		private List<ProsperRow> rows;

		private RowsWriter(List<ProsperRow> rows) {
			this.rows = rows;
		}

		@Override
		public Void call() throws IOException {
			for (ProsperRow row : rows) {
				beanWriter.write(row, headers);
			}
			// Second of the record's two progress steps.
			showProgress();
			return null;
		}

	}

	/**
	 * max is read before current is incremented, so early reports may use a total that start is
	 * still raising. Listeners hear only every 127th step: with 100 records max is 200 and they
	 * are called once, at 127.
	 */
	private void showProgress() {
		final int max = this.max.get();
		final int current = this.current.incrementAndGet();
		if (current % 127 != 0) {
			return;
		}
		for (Progress progress : progressList) {
			progress.progress(current, max);
		}
	}

	private enum PurchaseConverter implements Converter<Purchase> {
		INSTANCE;

		@Override
		public List<ProsperRow> convert(Purchase purchase) {
			final List<ProsperRow> rows = new ArrayList<ProsperRow>();

			// The purchase's number and supplier must be non-null; the number is written as text.
			final String number = purchase.getNumber().toString();
			final String supplierCode = purchase.getSupplier().getCode();

			final PaymentInfo paymentInfo = purchase.getPaymentInfo();
			final Timestamp date = purchase.getDate();
			// Days from purchase date to maturity, or 0 for cash.
			final int creditPeriod = calcCreditPeriod(paymentInfo, date);

			for (PurchaseFlow flow : purchase.getFlows()) {
				final ProsperRow row = new ProsperRow();
				assignFlow(row, flow);
				row.setClassifier(CLASSIFIER_PURCHASE);
				row.setNumber(number);
				row.setTimestamp(date);
				row.setSupplierCode(supplierCode);
				row.setCreditPeriod(creditPeriod);

				// Document-level discounts repeat on every row, beside each line's own discount
				// from assignFlow.
				row.setDiscountPercentPlus(purchase.getDiscountPercentsPlus());
				row.setDiscountAmount(purchase.getDiscountAmount());

				rows.add(row);
			}
			return rows;
		}
	}

	private enum PurchaseReturnConverter implements Converter<PurchaseReturn> {
		INSTANCE;

		@Override
		public List<ProsperRow> convert(PurchaseReturn purchaseReturn) {
			final Timestamp date = purchaseReturn.getDate();
			final List<ProsperRow> rows = new ArrayList<ProsperRow>();
			final String number = purchaseReturn.getId();
			final String supplierCode = purchaseReturn.getSupplier().getCode();
			// Here the credit column is a 1/0 flag, not a day count as for purchases and sales.
			final int creditPeriod = purchaseReturn.isCredit() ? 1 : 0;
			// No discount, buyer, order, salesman or payment method is set for purchase returns,
			// so those columns stay empty.
			for (PurchaseReturnFlow flow : purchaseReturn.getFlows()) {
				final ProsperRow row = new ProsperRow();

				assignFlow(row, flow);

				row.setClassifier(CLASSIFIER_PURCHASE_RETURN);
				row.setNumber(number);
				row.setTimestamp(date);
				row.setSupplierCode(supplierCode);
				row.setCreditPeriod(creditPeriod);

				rows.add(row);
			}
			return rows;
		}

	}

	private enum SaleConverter implements Converter<Sale> {
		INSTANCE;

		@Override
		public List<ProsperRow> convert(Sale sale) {
			final List<ProsperRow> rows = new ArrayList<ProsperRow>();

			final String number = sale.getNumber().toString();
			final String buyerCode = sale.getBuyer().getCode();
			// a self sale has no salesman
			final String salesmanCode = sale.getSalesman() == null ? null : sale.getSalesman().getCode();

			// When present, the payment method is written as its enum constant name; otherwise the
			// column stays empty.
			final PaymentMethod paymentMethod1 = sale.getPaymentMethod();
			String paymentMethod = null;
			if (paymentMethod1 != null) {
				paymentMethod = paymentMethod1.name();
			}

			final PaymentInfo paymentInfo = sale.getPaymentInfo();

			final Timestamp date = sale.getDate();

			final int creditPeriod = calcCreditPeriod(paymentInfo, date);

			for (SaleFlow flow : sale.getFlows()) {
				final ProsperRow row = new ProsperRow();
				assignFlow(row, flow);
				row.setClassifier(CLASSIFIER_SALE);
				row.setNumber(number);
				row.setTimestamp(date);
				row.setBuyerCode(buyerCode);
				// orderNo is read for each row but is the same for the whole sale.
				row.setOrderNo(sale.getOrderNo());
				row.setSalesmanCode(salesmanCode);
				if (paymentMethod != null) {
					row.setPaymentMethod(paymentMethod);
				}
				row.setCreditPeriod(creditPeriod);

				row.setDiscountPercentPlus(sale.getDiscountPercentsPlus());
				row.setDiscountAmount(sale.getDiscountAmount());

				rows.add(row);
			}
			return rows;
		}

	}

	private enum SaleReturnConverter implements Converter<SaleReturn> {
		INSTANCE;

		@Override
		public List<ProsperRow> convert(SaleReturn saleReturn) {
			final List<ProsperRow> rows = new ArrayList<ProsperRow>();
			final Timestamp date = saleReturn.getDate();
			final String number = saleReturn.getId();
			final String buyerCode = saleReturn.getBuyer().getCode();

			// A missing salesman leaves the column empty, as for sales.
			String salesmanCode = null;
			final Salesman salesman = saleReturn.getSalesman();
			if (salesman != null) {
				salesmanCode = salesman.getCode();
			}
			// 1/0 credit flag, like purchase returns, not a day count.
			final int creditPeriod = saleReturn.isCredit() ? 1 : 0;

			for (SaleReturnFlow flow : saleReturn.getFlows()) {
				final ProsperRow row = new ProsperRow();
				assignFlow(row, flow);
				row.setClassifier(CLASSIFIER_SALE_RETURN);
				row.setNumber(number);
				row.setTimestamp(date);
				row.setBuyerCode(buyerCode);
				if (salesmanCode != null) {
					row.setSalesmanCode(salesmanCode);
				}
				row.setCreditPeriod(creditPeriod);
				rows.add(row);
			}
			return rows;
		}
	}

	/**
	 * Returns 0 for cash, otherwise whole days from date to maturity as Joda counts them, dropping
	 * partial days: a maturity 30 days later but one hour earlier in the day gives 29, and a
	 * maturity before the date gives a negative value. paymentInfo must be non-null.
	 */
	private static int calcCreditPeriod(PaymentInfo paymentInfo, Timestamp date) {
		int creditPeriod = 0;
		if (!paymentInfo.isCash()) {
			final DateTime happen = new DateTime(date);
			final DateTime maturity = new DateTime(paymentInfo.getMaturity());
			creditPeriod = Days.daysBetween(happen, maturity).getDays();
		}
		return creditPeriod;
	}

}
