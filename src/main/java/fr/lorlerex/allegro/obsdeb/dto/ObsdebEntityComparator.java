package fr.lorlerex.allegro.obsdeb.dto;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders entities by id. A null entity or a null id comes first; two null entities are equal.
 */
public class ObsdebEntityComparator implements Comparator<ObsdebEntity>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public int compare(ObsdebEntity o1, ObsdebEntity o2) {
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        Integer id1 = o1.getId();
        Integer id2 = o2.getId();
        if (id1 == null) {
            return id2 == null ? 0 : -1;
        }
        if (id2 == null) {
            return 1;
        }
        return id1.compareTo(id2);
    }
}
