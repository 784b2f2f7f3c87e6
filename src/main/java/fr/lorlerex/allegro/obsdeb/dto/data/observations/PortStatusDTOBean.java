/*
 * Carries one aggregated row of a port status behind the PortStatusDTO accessors: a vessel count
 * together with the vessel type, main metier and situation it counts. Each setter stores the new
 * value and then reports the old and new values to the inherited firePropertyChange.
 * toStringProperties appends the four fields after the inherited ones.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.observations;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;

/**
 * Bean implementation of {@link PortStatusDTO}: plain fields, each setter fires a property change.
 */
public class PortStatusDTOBean extends AbstractObsdebBean implements PortStatusDTO {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so a new bean reports a count of 0 rather than null. Nothing in the setter
     * rejects a negative count.
     */
    protected int vesselCount;
    protected QualitativeValueDTO vesselSituation;
    protected MetierDTO mainMetier;
    protected VesselTypeDTO vesselType;

    @Override
    public int getVesselCount() {
        return vesselCount;
    }

    @Override
    public void setVesselCount(int vesselCount) {
        // Captured before the assignment so the event carries the previous count. For example, a
        // count of 3 followed by setVesselCount(5) reports old 3 and new 5.
        int oldValue = this.vesselCount;
        this.vesselCount = vesselCount;
        firePropertyChange("vesselCount", oldValue, vesselCount);
    }

    @Override
    public QualitativeValueDTO getVesselSituation() {
        return vesselSituation;
    }

    @Override
    public void setVesselSituation(QualitativeValueDTO vesselSituation) {
        QualitativeValueDTO oldValue = this.vesselSituation;
        this.vesselSituation = vesselSituation;
        firePropertyChange("vesselSituation", oldValue, vesselSituation);
    }

    @Override
    public MetierDTO getMainMetier() {
        return mainMetier;
    }

    @Override
    public void setMainMetier(MetierDTO mainMetier) {
        MetierDTO oldValue = this.mainMetier;
        this.mainMetier = mainMetier;
        firePropertyChange("mainMetier", oldValue, mainMetier);
    }

    @Override
    public VesselTypeDTO getVesselType() {
        return vesselType;
    }

    @Override
    public void setVesselType(VesselTypeDTO vesselType) {
        VesselTypeDTO oldValue = this.vesselType;
        this.vesselType = vesselType;
        firePropertyChange("vesselType", oldValue, vesselType);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        helper.add("vesselCount", ref(vesselCount));
        helper.add("vesselSituation", ref(vesselSituation));
        helper.add("mainMetier", ref(mainMetier));
        helper.add("vesselType", ref(vesselType));
    }
}
