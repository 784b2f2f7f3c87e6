/*
 * Declares one nullable price, the common base that the fluid and fuel expense types extend.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.expenses;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

/**
 * An expense: its price.
 */
public interface ExpenseDTO extends ObsdebEntity {

    Double getPrice();

    void setPrice(Double price);
}
