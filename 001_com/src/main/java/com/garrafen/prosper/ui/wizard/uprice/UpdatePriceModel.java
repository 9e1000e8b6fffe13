/*
 * Wizard model holding the inventory prices to update and the subset the user keeps. prepare loads
 * a list from the facade and marks every item included; include and exclude then edit that set,
 * and apply sends it to savePriceUpdates.
 */
package com.garrafen.prosper.ui.wizard.uprice;

import com.garrafen.prosper.facade.PriceDto;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.util.ValidationException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.pietschy.wizard.models.StaticModel;

public class UpdatePriceModel extends StaticModel {
    /**
     * Null until prepare runs.
     */
    private List<PriceDto> dtos;
    private SessionFacade sessionFacade;
    /**
     * A HashSet, so membership follows PriceDto equals and hashCode, and equal items in the list
     * count once.
     */
    private Set<PriceDto> includedDtos = new HashSet<PriceDto>();

    public UpdatePriceModel(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    public List<PriceDto> getDtos() {
        return dtos;
    }

    public boolean isIncluded(PriceDto dto) {
        return includedDtos.contains(dto);
    }

    public Set<PriceDto> getIncludedDtos() {
        return includedDtos;
    }

    public void apply() throws ValidationException {
        sessionFacade.savePriceUpdates(includedDtos);
    }

    public void exclude(PriceDto dto) {
        includedDtos.remove(dto);
    }

    public void include(PriceDto dto) {
        includedDtos.add(dto);
    }

    public void prepare(boolean recount) {
        // Cleared first, so running prepare again drops earlier choices.
        includedDtos.clear();
        if (recount) {
            dtos = sessionFacade.getPriceRecountInventories();
        }
        else {
            dtos = sessionFacade.getPriceOutdatedInventories();
        }
        includedDtos.addAll(dtos);
    }
}
