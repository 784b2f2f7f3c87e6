package fr.lorlerex.allegro.obsdeb.service.referential;

import java.util.ArrayList;
import java.util.List;

/**
 * What an import of temporary referential rows did: the rows added, updated and deleted.
 *
 * @param <T> the referential type
 */
public class ReferentialImportResult<T> {

    private final List<T> added = new ArrayList<>();

    private final List<T> updated = new ArrayList<>();

    public void addAdded(T bean) {
        added.add(bean);
    }

    public void addUpdated(T bean) {
        updated.add(bean);
    }

    /** The rows added, in the order of the file. */
    public List<T> getAdded() {
        return added;
    }

    /** The rows whose values changed, in the order of the file. */
    public List<T> getUpdated() {
        return updated;
    }

    public int getNbRefAdded() {
        return added.size();
    }

    public int getNbRefUpdated() {
        return updated.size();
    }

    /**
     * Always 0: an import adds and updates, it never deletes (a temporary row missing from the
     * file is kept, as data may use it; a temporary row leaves through a replacement).
     */
    public int getNbRefDeleted() {
        return 0;
    }
}
