/*
 * Holds one qualitative value for a measurement as a mutable bean; `getId` and `setId` come from
 * `AbstractObsdebBean`, since this concrete class implements `ObsdebEntity` without declaring
 * them.
 */
package fr.lorlerex.allegro.obsdeb.dto.data;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;

/**
 * Bean implementation of {@link MeasurementDTO}: plain fields, each setter fires a property change.
 */
public class MeasurementDTOBean extends AbstractObsdebBean implements MeasurementDTO {

    private static final long serialVersionUID = 1L;

    protected QualitativeValueDTO qualitativeValue;

    @Override
    public QualitativeValueDTO getQualitativeValue() {
        return qualitativeValue;
    }

    @Override
    public void setQualitativeValue(QualitativeValueDTO qualitativeValue) {
        // The old value is read before the assignment so that the notification can carry both the
        // previous value and the new one.
        QualitativeValueDTO oldValue = this.qualitativeValue;
        this.qualitativeValue = qualitativeValue;
        firePropertyChange("qualitativeValue", oldValue, qualitativeValue);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        helper.add("qualitativeValue", ref(qualitativeValue));
    }
}
