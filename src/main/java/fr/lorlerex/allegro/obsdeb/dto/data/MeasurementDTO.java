package fr.lorlerex.allegro.obsdeb.dto.data;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;

/**
 * A measurement holding a qualitative value (e.g. the situation of a vessel on one day).
 */
public interface MeasurementDTO extends ObsdebEntity {

    QualitativeValueDTO getQualitativeValue();

    void setQualitativeValue(QualitativeValueDTO qualitativeValue);
}
