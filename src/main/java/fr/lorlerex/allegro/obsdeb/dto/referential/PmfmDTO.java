/*
 * Declares a PMFM's parameter code and name, its matrix, fraction and method names and its unit,
 * each as a plain string with its own getter and setter and no link to other referential types.
 */
package fr.lorlerex.allegro.obsdeb.dto.referential;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

/**
 * A PMFM (parameter, matrix, fraction, method) with its unit.
 */
public interface PmfmDTO extends ObsdebEntity {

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
