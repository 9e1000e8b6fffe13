/*
 * Window that holds a PeriodSelectorBuilder panel and passes handler registration and period
 * selection through to it. The chosen dates are widened to whole days: the beginning to the start
 * of its day and the ending to the end of its day. When serialized, the window is written as a
 * ResolvableHelper, which builds a fresh default window on reading, so a selected period is not
 * carried over.
 */
package com.garrafen.prosper.nbprosper.presentation;

import com.katalis.commons.util.DateUtil;
import com.garrafen.panels.PeriodSelectorBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Date;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * Top component for selecting a period.
 */
final public class PeriodTopComponent extends TopComponent {
	private static final String PREFERRED_ID = "PeriodTopComponent";

	private PeriodSelectorBuilder builder;

	public PeriodTopComponent() {
		initComponents();
		setName(NbBundle.getMessage(PeriodTopComponent.class, "CTL_PeriodTopComponent"));
		setToolTipText(NbBundle.getMessage(PeriodTopComponent.class, "HINT_PeriodTopComponent"));

		// Created after initComponents sets the BorderLayout, so the NORTH placement below
		// applies.
		builder = new PeriodSelectorBuilder();
		add(builder.toPanel(), BorderLayout.NORTH);
	}

	private void initComponents() {
		setLayout(new BorderLayout());
	}

	public static PeriodTopComponent getDefault() {
		return new PeriodTopComponent();
	}

	public int getPersistenceType() {
		return TopComponent.PERSISTENCE_NEVER;
	}

	@Override
	public void componentOpened() {
	}

	@Override
	public void componentClosed() {
	}

	/**
	 * The serialized form is the field-less helper rather than this window and its builder.
	 */
	protected Object writeReplace() {
		return new ResolvableHelper();
	}

	protected String preferredID() {
		return PREFERRED_ID;
	}


	 public void addCancelHadler(ActionListener l) {
		 builder.addCancelHadler(l);
	}

	 public void addOkHadler(ActionListener l) {
		 builder.addOkHadler(l);
	}

	 public Date getBeginning() {
		 // Start of the day of the builder's beginning date.
		 return DateUtil.getStartOfDay(builder.getBeginning());
	 }

	 public Date getEnding() {
		 // End of the day of the builder's ending date, so that whole day falls inside the period.
		 return DateUtil.getEndOfDay(builder.getEnding());
	}

	 /**
	  * The int is passed to the builder unchanged, and the builder defines its meaning.
	  */
	 public void setSelectedPeriod(int period) {
		 builder.setSelectedPeriod(period);
	}


	final static class ResolvableHelper implements Serializable {
		private static final long serialVersionUID = 1L;

		protected Object readResolve() {
			return PeriodTopComponent.getDefault();
		}
	}

	public void removeCancelHandler(ActionListener l) {
		builder.removeCancelHandler(l);
	}
	
	public void removeOkHandler(ActionListener l) {
		builder.removeOkHandler(l);
	}
}
