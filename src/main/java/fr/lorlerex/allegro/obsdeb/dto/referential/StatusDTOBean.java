/*
 * Mutable bean for a status identified by a single code. setCode stores the value and reports the
 * previous and new code through the inherited firePropertyChange, and toStringProperties appends
 * the code after the base class's properties.
 */
package fr.lorlerex.allegro.obsdeb.dto.referential;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;

/**
 * Bean implementation of {@link StatusDTO}: plain fields, each setter fires a property change.
 */
public class StatusDTOBean extends AbstractObsdebBean implements StatusDTO {

    private static final long serialVersionUID = 1L;

    protected String code;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        String oldValue = this.code;
        this.code = code;
        firePropertyChange("code", oldValue, code);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        helper.add("code", ref(code));
    }
}
