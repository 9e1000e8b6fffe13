/*
 * Holds a dated document whose lines are OpnameFlow objects, plus the ids of lines deleted from
 * it. addFlow and ensure keep each line pointing back to this document, and ensure also copies the
 * document date onto every line. The flow list and deleted-id set are created lazily on first get,
 * so those getters never return null. clone copies each line and re-parents the copies to the new
 * document.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.visitor.PersistentVisitor;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Opname extends Momentum implements Ensurable, CompositeAccountable, FlowsAware<OpnameFlow>, DeleteFlowsIdAware {

    private static final long serialVersionUID = -2286410121554562511L;

    // Property Names

    public static final String PROPERTYNAME_OPNAME_DATE = "opnameDate";

    /**
     * May stay null until getFlows is called; setFlows stores the given list as-is without setting
     * back-references.
     */
    private List<OpnameFlow> flows;

    private Date opnameDate;

    private Set<String> deletedFlowIds;

    /**
     * Returns the short description of this that would appear on the UI:
     *
     * @return String "Opname"
     */
    @Override
    public String getTypeDescription() {
        return "Opname";
    }

    public Opname() {
    }

    public final Object clone() {
        try {
            Opname opname = (Opname) super.clone();
            // super.clone leaves the copy sharing this list, so a fresh list is needed before
            // adding the cloned lines; otherwise they would be appended to this document's list
            // too.
            opname.flows = new ArrayList();
            for (OpnameFlow opnameFlow : getFlows()) {
                // OpnameFlow.clone keeps the old parent; addFlow then points each copy at the new
                // document.
                opname.addFlow((OpnameFlow) opnameFlow.clone());
            }
            return opname;
        } catch (CloneNotSupportedException e) {
            throw new ProsperInternalException("Internal cloning failures", e);
        }
    }

    public List<OpnameFlow> getFlows() {
        if (flows == null) {
            flows = new ArrayList<OpnameFlow>();
        }
        return flows;
    }

    public void addFlow(OpnameFlow saleFlow) {
        getFlows().add(saleFlow);
        saleFlow.setOpname(this);
    }

    public Date getOpnameDate() {
        return opnameDate;
    }

    public void setOpnameDate(Date opnameDate) {
        Date old = this.opnameDate;
        this.opnameDate = opnameDate;
        firePropertyChange(PROPERTYNAME_OPNAME_DATE, old, opnameDate);
    }

    @Override
    public Set<String> getDeletedFlowIds() {
        if (deletedFlowIds == null) {
            deletedFlowIds = new HashSet<String>();
        }
        return deletedFlowIds;
    }

    @Override
    public void setDeletedFlowIds(Set<String> deletedFlowIds) {
        this.deletedFlowIds = deletedFlowIds;
    }

    @Override
    public Class getDeletedFlowClass() {
        return OpnameFlow.class;
    }


    @Override
    public Collection getAccountingEvents() {
        // Returns the live flow list, so changes made through it change this document's lines.
        return getFlows();
    }

    @Override
    public boolean deepEquals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Opname)) {
            return false;
        }
        if (!super.deepEquals(o)) {
            return false;
        }

        final Opname opname = (Opname) o;

        // Reads the flows field directly, not getFlows, so a list that was never touched is
        // compared as null.
        return DeepEqualsUtil.deepEquals(flows, opname.flows);
    }

    @Override
    public void ensure() {
        // Needed after setFlows, which sets no back-references; each line's date is overwritten
        // with the document's getDate().
        for (OpnameFlow opnameFlow : getFlows()) {
            opnameFlow.setOpname(this);
            opnameFlow.setDate(getDate());
        }
    }

    public void setFlows(List<OpnameFlow> flows) {
        this.flows = flows;
    }

    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    public void addFlows(Collection<OpnameFlow> collection) {
        for (OpnameFlow flow : collection) {
            addFlow(flow);
        }
    }

    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.toString());
        buf.append(" ::: ");
        buf.append("Opname");
        buf.append("{");
        buf.append("}");
        return buf.toString();
    }

    public String[] getChildrenPropertyNames() {
        return new String[]{"flows"};
    }


}
