package fr.lorlerex.allegro.obsdeb.dto.data.observations;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;

/**
 * One line of the aggregated port status: a count of vessels by type, main metier and situation.
 */
public interface PortStatusDTO extends ObsdebEntity {

    int getVesselCount();

    void setVesselCount(int vesselCount);

    QualitativeValueDTO getVesselSituation();

    void setVesselSituation(QualitativeValueDTO vesselSituation);

    MetierDTO getMainMetier();

    void setMainMetier(MetierDTO mainMetier);

    VesselTypeDTO getVesselType();

    void setVesselType(VesselTypeDTO vesselType);
}
