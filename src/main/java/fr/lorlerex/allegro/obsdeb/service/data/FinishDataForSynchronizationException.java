package fr.lorlerex.allegro.obsdeb.service.data;

import com.google.common.collect.Multimap;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebBusinessException;

/**
 * Thrown when an observed location cannot be made ready for synchronization: it names what
 * blocks ({@link #getErrorCode()}, key suffix of {@code obsdeb.action.terminate.error.<code>}),
 * where ({@link #getContext()}) and the faulty entities by vessel ({@link #getObjectMultimap()};
 * a null key holds entities of the observed location itself).
 */
public class FinishDataForSynchronizationException extends ObsdebBusinessException {

    private static final long serialVersionUID = 1L;

    /**
     * Where the faulty data sits; {@code obsdeb.action.terminate.error.context.<name>} names it.
     */
    public enum CONTEXT {
        /** The observed location itself (entities under the null key). */
        OBSERVED_LOCATION,
        /** A vessel's landing (fishing trip, effort, catches, sales, expenses). */
        LANDING,
        /** A vessel's activity calendar. */
        ACTIVITY_CALENDAR
    }

    private final CONTEXT context;

    private final String errorCode;

    private final transient Multimap<VesselDTO, ObsdebEntity> objectMultimap;

    public FinishDataForSynchronizationException(CONTEXT context, String errorCode,
                                                 Multimap<VesselDTO, ObsdebEntity> objectMultimap) {
        super(String.format("Data not ready for synchronization (%s): %s", context, errorCode));
        this.context = context;
        this.errorCode = errorCode;
        this.objectMultimap = objectMultimap;
    }

    public CONTEXT getContext() {
        return context;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Multimap<VesselDTO, ObsdebEntity> getObjectMultimap() {
        return objectMultimap;
    }
}
