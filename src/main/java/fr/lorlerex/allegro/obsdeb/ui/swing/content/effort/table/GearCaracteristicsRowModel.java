/*
 * Row model for one gear measurement in the gear characteristics tree table. It implements the
 * PhysicalGearMeasurementDTO interface by wrapping a delegate DTO created by newBean. Parameter,
 * matrix, fraction and method names, numerical value and pmfm are read from and written to the
 * delegate. The two static binders are handed to the base node model for copying between a bean
 * and a row. setPmfm fills the delegate's descriptive fields from the pmfm before storing the pmfm
 * itself.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearMeasurementDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PmfmDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PmfmType;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.StatusDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebNodeUIModel;

import java.util.Collection;

import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

public class GearCaracteristicsRowModel
        extends
        AbstractObsdebNodeUIModel<PhysicalGearMeasurementDTO, GearCaracteristicsRowModel>
        implements PhysicalGearMeasurementDTO {

    /**
     * Binder that copies properties from a measurement DTO into this row type; it is shared by all
     * instances.
     */
    protected static final Binder<PhysicalGearMeasurementDTO, GearCaracteristicsRowModel> fromBeanBinder = BinderFactory.newBinder(PhysicalGearMeasurementDTO.class, GearCaracteristicsRowModel.class);
    /**
     * Binder for the reverse direction, from a row back to a measurement DTO.
     */
    protected static final Binder<GearCaracteristicsRowModel, PhysicalGearMeasurementDTO> toBeanBinder = BinderFactory.newBinder(GearCaracteristicsRowModel.class, PhysicalGearMeasurementDTO.class);

    public static String PROPERTY_PARAMETER = "parameter";
    public static String PROPERTY_VALUE = "value";
    public static String PROPERTY_UNIT = "unit";
    // New Gear Characteristics Matrix Name
    public static String PROPERTY_MATRIX = "matrix";
    public static String PROPERTY_FRACTION = "fraction";
    public static String PROPERTY_METHOD = "method";

    public GearCaracteristicsRowModel() {
        // Hands both binders to the base node model.
        super(fromBeanBinder, toBeanBinder);
    }

    @Override
    public Integer getId() {
        return null;
    }

    @Override
    protected PhysicalGearMeasurementDTO newBean() {
        return ObsdebBeanFactory.newPhysicalGearMeasurementDTO();
    }

    @Override
    public void setId(Integer id) {
        delegateObject.setId(id);
    }

    @Override
    public String getParameterCode() {
        // Like the other delegating accessors, this reads the wrapped DTO, so the values live in
        // delegateObject and not in fields of this row.
        return delegateObject.getParameterCode();
    }

    @Override
    public void setParameterCode(String parameterCode) {
        delegateObject.setParameterCode(parameterCode);
    }

    @Override
    public String getParameterName() {
        return delegateObject.getParameterName();
    }

    @Override
    public void setParameterName(String parameterName) {
        delegateObject.setParameterName(parameterName);
    }

    @Override
    public String getMatrixName() {
        return delegateObject.getMatrixName();
    }

    @Override
    public void setMatrixName(String matrixName) {
        delegateObject.setMatrixName(matrixName);
    }

    @Override
    public String getFractionName() {
        return delegateObject.getFractionName();
    }

    @Override
    public void setFractionName(String fractionName) {
        delegateObject.setFractionName(fractionName);
    }

    @Override
    public String getMethodName() {
        return delegateObject.getMethodName();
    }

    @Override
    public void setMethodName(String methodName) {
        delegateObject.setMethodName(methodName);
    }

    public String getUnit() {
        // Reads the unit from the delegate's pmfm rather than from the value setUnit stores, so a
        // pmfm must be set first; with a null pmfm this throws NullPointerException.
        return delegateObject.getPmfm().getUnit();
    }

    @Override
    public void setUnit(String unit) {
        delegateObject.setUnit(unit);
    }

    public Integer getSignifFiguresNumber() {
        return null;
    }

    public void setSignifFiguresNumber(Integer signifFiguresNumber) {

    }

    public Integer getMaximumNumberDecimals() {
        return null;
    }

    public void setMaximumNumberDecimals(Integer maximumNumberDecimals) {

    }

    public Float getPrecision() {
        return null;
    }

    public void setPrecision(Float precision) {

    }

    public QualitativeValueDTO getQualitativeValue(int index) {
        return null;
    }

    public boolean isQualitativeValueEmpty() {
        return false;
    }

    public int sizeQualitativeValue() {
        return 0;
    }

    public void addQualitativeValue(QualitativeValueDTO qualitativeValue) {

    }

    public void addAllQualitativeValue(
            Collection<QualitativeValueDTO> qualitativeValue) {

    }

    public boolean removeQualitativeValue(QualitativeValueDTO qualitativeValue) {
        return false;
    }

    public boolean removeAllQualitativeValue(
            Collection<QualitativeValueDTO> qualitativeValue) {
        return false;
    }

    public boolean containsQualitativeValue(QualitativeValueDTO qualitativeValue) {
        return false;
    }

    public boolean containsAllQualitativeValue(
            Collection<QualitativeValueDTO> qualitativeValue) {
        return false;
    }

    public Collection<QualitativeValueDTO> getQualitativeValue() {
        return null;
    }

    @Override
    public Double getNumericalValue() {
        // The numerical value is passed straight through to the delegate in both directions.
        return delegateObject.getNumericalValue();
    }

    @Override
    public void setNumericalValue(Double numericalValue) {
        delegateObject.setNumericalValue(numericalValue);
    }

    @Override
    public PmfmDTO getPmfm() {
        // Returns the pmfm object that setPmfm stored on the delegate.
        return delegateObject.getPmfm();
    }

    @Override
    public void setPmfm(PmfmDTO pmfm) {
        // The pmfm must not be null. Its parameter code and name, unit, matrix, fraction and
        // method names are copied onto the delegate before the pmfm itself is stored; for example,
        // after setPmfm(p), getParameterName() returns p.getParameterName().
        setParameterCode(pmfm.getParameterCode());
        setParameterName(pmfm.getParameterName());
        setUnit(pmfm.getUnit());
        setMatrixName(pmfm.getMatrixName());
        setFractionName(pmfm.getFractionName());
        setMethodName(pmfm.getMethodName());
        delegateObject.setPmfm(pmfm);
    }

    public void setQualitativeValue(
            Collection<QualitativeValueDTO> qualitativeValue) {

    }

    public PmfmType getType() {
        return null;
    }

    public void setType(PmfmType type) {

    }

    public PhysicalGearMeasurementDTO getPhysicalGearMeasurementDTO() {
        return null;
    }

    public void setPhysicalGearMeasurementDTO(PhysicalGearMeasurementDTO physicalGearMeasurementDTO) {

    }

    public StatusDTO getStatus() {
        return null;
    }

    public void setStatus(StatusDTO status) {

    }

    public boolean isDirty() {
        return true;
    }

    public void setDirty(boolean dirty) {

    }

}
