/*
 * Keeps the six text properties of a PMFM (parameter code and name, matrix, fraction, method,
 * unit) as a mutable bean that listeners can observe. Each setter reads the previous value, stores
 * the new one, then calls firePropertyChange, inherited from AbstractObsdebBean, with the property
 * name and both values. toStringProperties appends all six fields after the base class's own.
 */
package fr.lorlerex.allegro.obsdeb.dto.referential;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;

/**
 * Bean implementation of {@link PmfmDTO}: plain fields, each setter fires a property change.
 */
public class PmfmDTOBean extends AbstractObsdebBean implements PmfmDTO {

    private static final long serialVersionUID = 1L;

    /**
     * Protected, so subclasses can read or write them directly, but a direct write fires no
     * property change; only the setters below report changes.
     */
    protected String parameterCode;
    protected String parameterName;
    protected String matrixName;
    protected String fractionName;
    protected String methodName;
    protected String unit;

    @Override
    public String getParameterCode() {
        return parameterCode;
    }

    @Override
    public void setParameterCode(String parameterCode) {
        // The old value is read before the assignment; read after it, listeners would receive the
        // new value twice and could not see what changed.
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
        // The base class's properties are added first, so they lead the output, followed by the
        // six PMFM fields in declaration order.
        super.toStringProperties(helper);
        helper.add("parameterCode", ref(parameterCode));
        helper.add("parameterName", ref(parameterName));
        helper.add("matrixName", ref(matrixName));
        helper.add("fractionName", ref(fractionName));
        helper.add("methodName", ref(methodName));
        helper.add("unit", ref(unit));
    }
}
