/*
 * Stores one gear measurement as a bean: a pmfm reference, a nullable numeric value and six
 * descriptive strings (parameter code and name, matrix, fraction, method, unit). The strings are
 * independent fields: setting pmfm neither fills nor clears them, so the two stay consistent only
 * if callers set both. Each setter records the old value, assigns the new one and fires a property
 * change named after the field. toStringProperties appends every field after the superclass
 * properties.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.PmfmDTO;

/**
 * Bean implementation of {@link PhysicalGearMeasurementDTO}: plain fields, each setter fires a property change.
 */
public class PhysicalGearMeasurementDTOBean extends AbstractObsdebBean implements PhysicalGearMeasurementDTO {

    private static final long serialVersionUID = 1L;

    /**
     * Kept by reference; this bean does not derive the descriptive strings below from it.
     */
    protected PmfmDTO pmfm;
    /**
     * Double rather than double, so the value can stay null instead of defaulting to 0.0.
     */
    protected Double numericalValue;
    protected String parameterCode;
    protected String parameterName;
    protected String matrixName;
    protected String fractionName;
    protected String methodName;
    protected String unit;

    @Override
    public PmfmDTO getPmfm() {
        return pmfm;
    }

    @Override
    public void setPmfm(PmfmDTO pmfm) {
        // Captured before the assignment so the event carries both values; every setter here uses
        // the same read, assign, fire order.
        PmfmDTO oldValue = this.pmfm;
        this.pmfm = pmfm;
        firePropertyChange("pmfm", oldValue, pmfm);
    }

    @Override
    public Double getNumericalValue() {
        return numericalValue;
    }

    @Override
    public void setNumericalValue(Double numericalValue) {
        // Two Double objects with the same numeric value can be different references, so listeners
        // comparing old and new should use equals.
        Double oldValue = this.numericalValue;
        this.numericalValue = numericalValue;
        firePropertyChange("numericalValue", oldValue, numericalValue);
    }

    @Override
    public String getParameterCode() {
        return parameterCode;
    }

    @Override
    public void setParameterCode(String parameterCode) {
        String oldValue = this.parameterCode;
        this.parameterCode = parameterCode;
        firePropertyChange("parameterCode", oldValue, parameterCode);
    }

    @Override
    public String getParameterName() {
        return parameterName;
    }

    @Override
    public void setParameterName(String parameterName) {
        String oldValue = this.parameterName;
        this.parameterName = parameterName;
        firePropertyChange("parameterName", oldValue, parameterName);
    }

    @Override
    public String getMatrixName() {
        return matrixName;
    }

    @Override
    public void setMatrixName(String matrixName) {
        String oldValue = this.matrixName;
        this.matrixName = matrixName;
        firePropertyChange("matrixName", oldValue, matrixName);
    }

    @Override
    public String getFractionName() {
        return fractionName;
    }

    @Override
    public void setFractionName(String fractionName) {
        String oldValue = this.fractionName;
        this.fractionName = fractionName;
        firePropertyChange("fractionName", oldValue, fractionName);
    }

    @Override
    public String getMethodName() {
        return methodName;
    }

    @Override
    public void setMethodName(String methodName) {
        String oldValue = this.methodName;
        this.methodName = methodName;
        firePropertyChange("methodName", oldValue, methodName);
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public void setUnit(String unit) {
        String oldValue = this.unit;
        this.unit = unit;
        firePropertyChange("unit", oldValue, unit);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        // Superclass properties come first, then one entry per field in declaration order, all
        // through ref because this bean has no collections.
        super.toStringProperties(helper);
        helper.add("pmfm", ref(pmfm));
        helper.add("numericalValue", ref(numericalValue));
        helper.add("parameterCode", ref(parameterCode));
        helper.add("parameterName", ref(parameterName));
        helper.add("matrixName", ref(matrixName));
        helper.add("fractionName", ref(fractionName));
        helper.add("methodName", ref(methodName));
        helper.add("unit", ref(unit));
    }
}
