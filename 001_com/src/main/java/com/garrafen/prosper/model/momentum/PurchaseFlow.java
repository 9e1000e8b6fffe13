/*
 * Represents one line of a Purchase, adding to Flow a back-reference to its owning purchase.
 * getParent exposes that purchase as the persistent parent, and the normal quantity is simply the
 * line's quantity. Purchase.addFlow and Purchase.ensure set the back-reference.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.visitor.PersistentVisitor;

public class PurchaseFlow extends Flow {
	private static final long serialVersionUID = -269427129047966780L;
	private Purchase purchase;

	public PurchaseFlow() {
	}

	public PurchaseFlow(Purchase purchase) {
		this.purchase = purchase;
	}

	public Purchase getPurchase() {
		return purchase;
	}

	public void setPurchase(Purchase purchase) {
		this.purchase = purchase;
	}

	@Override
	public final Object clone() {
		try {
			PurchaseFlow instance = (PurchaseFlow) super.clone();
			instance.purchase = purchase;
			return instance;
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("Internal cloning failures", e);
		}
	}

	@Override
	public void acceptVisitor(PersistentVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public double getNormalQuantity() {
		return getQuantity();
	}

	@Override
	public void setNormalQuantity(double normalQuantity) {
		setQuantity(normalQuantity);
	}

	@Override
	public String toString() {
		final StringBuilder buf = new StringBuilder();
		buf.append(super.toString()).append(" ::: ");
		buf.append("PurchaseFlow");
		buf.append("{");
		buf.append("}");
		return buf.toString();
	}

	@Override
	public Persistent getParent() {
		return getPurchase();
	}
}
