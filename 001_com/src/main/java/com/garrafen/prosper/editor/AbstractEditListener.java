/*
 * Base for listeners that open an editor UI for one Momentum subclass. On an edit event it reuses
 * the cached UiBuilder and Building while they are still reachable, and otherwise creates them
 * through the subclass's createBuilder and the builder's build. It then shows the form and browser
 * and moves to the event's momentum id. The service locator and session facade are created lazily
 * on first use unless set through the setters.
 */
package com.garrafen.prosper.editor;

import com.garrafen.prosper.facade.ServiceLocator;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.facade.SpringServiceLocator;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.ui.builder.Building;
import com.garrafen.prosper.ui.builder.UiBuilder;

import java.lang.ref.WeakReference;

public abstract class AbstractEditListener<T extends Momentum> implements EditListener<T> {
    private SessionFacade facade;
    private ServiceLocator serviceLocator;
    private Class<T> momentumClass;
    /**
     * Both references are weak, so garbage collection may drop the builder or building and edit
     * will then recreate them; they start empty so the first edit builds both.
     */
    private WeakReference<UiBuilder> uiBuilderRef = new WeakReference<UiBuilder>(null);
    private WeakReference<Building> buildingRef = new WeakReference<Building>(null);

    protected AbstractEditListener(Class<T> aClass) {
        this.momentumClass = aClass;
    }

    @Override
    public Class<T> getMomentumClass() {
        return momentumClass;
    }

    protected ServiceLocator getServiceLocator() {
        if (serviceLocator == null) {
            serviceLocator = new SpringServiceLocator();
        }
        return serviceLocator;
    }

    public void setServiceLocator(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    protected SessionFacade getFacade() {
        if (facade == null) {
            // The facade is obtained from getServiceLocator, so an injected locator is used when
            // one was set.
            facade = getServiceLocator().locateSessionFacade();
        }
        return facade;
    }

    public void setFacade(SessionFacade facade) {
        this.facade = facade;
    }

    @Override
    public void edit(EditEvent<? extends Momentum, ? extends Flow> event) {
        UiBuilder builder = uiBuilderRef.get();
        if (null == builder) {
            builder = createBuilder();
            uiBuilderRef = new WeakReference<UiBuilder>(builder);
        }
        Building building = buildingRef.get();
        // A building that was destroyed is rebuilt from the current builder even though it is
        // still referenced.
        if (null == building || building.isDestroyed()) {
            building = builder.build();
            buildingRef = new WeakReference<Building>(building);
        }

        building.requestShowForm();
        building.requestShowBrowser();
        building.walkTo(event.getMomentumId());
    }

    protected abstract UiBuilder createBuilder();
}
