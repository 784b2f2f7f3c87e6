package fr.lorlerex.allegro.obsdeb.dto;

/**
 * Common base of the data objects: an object identified by an id (null until it is stored).
 */
public interface ObsdebEntity {

    Integer getId();

    void setId(Integer id);
}
