/*
 * Exposes one gear measurement as a pmfm reference and a numeric value, alongside flat strings for
 * the parameter code and name, matrix, fraction, method and unit.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.referential.PmfmDTO;

/**
 * One measured characteristic of a physical gear.
 */
public interface PhysicalGearMeasurementDTO extends ObsdebEntity {

    PmfmDTO getPmfm();

    void setPmfm(PmfmDTO pmfm);

    /**
     * Boxed, so a measurement may carry no numeric value at all (null).
     */
    Double getNumericalValue();

    void setNumericalValue(Double numericalValue);

    String getParameterCode();

    void setParameterCode(String parameterCode);

    String getParameterName();

    void setParameterName(String parameterName);

    String getMatrixName();

    void setMatrixName(String matrixName);

    String getFractionName();

    void setFractionName(String fractionName);

    String getMethodName();

    void setMethodName(String methodName);

    String getUnit();

    void setUnit(String unit);
}
