/*
 * Models a stock transfer document whose lines are TransferFlow objects kept in a list that is
 * created on first use. Each line points back to its Transfer. addFlow and addFlows set that link
 * as lines are added, but setFlows does not, so ensure repairs the link and copies the transfer's
 * date onto every line. The same line list is handed out as the accounting events. Ids of removed
 * lines are collected in a separate set, also created on first use.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.visitor.PersistentVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Transfer extends Momentum implements Ensurable, CompositeAccountable, FlowsAware<TransferFlow>, DeleteFlowsIdAware {
    private static final long serialVersionUID = 1L;

    private List<TransferFlow> flows;

    private Set<String> deletedFlowIds;

    @Override
    public String getTypeDescription() {
        return "Mutasi Gudang";
    }

    @Override
    public final Object clone() {
        try {
            final Transfer transfer = (Transfer) super.clone();

            // Gives the copy its own list. Each line is cloned and then passed through addFlow,
            // which repoints the cloned line from the original transfer to the copy.
            transfer.flows = new ArrayList<>();
            for (final TransferFlow transferFlow : getFlows()) {
                transfer.addFlow((TransferFlow) transferFlow.clone());
            }

            return transfer;
        } catch (final CloneNotSupportedException e) {
            throw new ProsperInternalException("Internal cloning failures", e);
        }
    }

    @Override
    public List<TransferFlow> getFlows() {
        // The list is created on first access, so callers never get null, even after
        // setFlows(null).
        if (this.flows == null) {
            this.flows = new ArrayList<>();
        }
        return this.flows;
    }

    public void addFlow(final TransferFlow flow) {
        getFlows().add(flow);
        flow.setTransfer(this);
    }

    @Override
    public Collection getAccountingEvents() {
        return getFlows();
    }

    @Override
    public boolean deepEquals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Transfer)) {
            return false;
        }
        if (!super.deepEquals(o)) {
            return false;
        }

        final Transfer transfer = (Transfer) o;

        return DeepEqualsUtil.deepEquals(this.flows, transfer.flows);
    }

    @Override
    public void ensure() {
        //balik ke atas
        for (final TransferFlow transferFlow : getFlows()) {
            transferFlow.setTransfer(this);
            transferFlow.setDate(getDate());
        }

    }

    @Override
    public void setFlows(final List<TransferFlow> flows) {
        this.flows = flows;
    }

    @Override
    public Set<String> getDeletedFlowIds() {
        if (this.deletedFlowIds == null) {
            this.deletedFlowIds = new HashSet<>();
        }
        return this.deletedFlowIds;
    }

    @Override
    public void setDeletedFlowIds(final Set<String> deletedFlowIds) {
        this.deletedFlowIds = deletedFlowIds;
    }

    @Override
    public Class getDeletedFlowClass() {
        return TransferFlow.class;
    }

    @Override
    public void acceptVisitor(final PersistentVisitor visitor) {
        visitor.visit(this);
    }

    public void addFlows(final Collection<TransferFlow> collection){
        for(final TransferFlow flow:collection){
            addFlow(flow);
        }
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append(super.toString()).append(" ::: ");
        buf.append("Transfer");
        buf.append("{}");
        return buf.toString();
    }

    @Override
    public String[] getChildrenPropertyNames() {
        // Names the property that holds the child lines; it must match the flows getter.
        return new String[]{"flows"};
    }
}
