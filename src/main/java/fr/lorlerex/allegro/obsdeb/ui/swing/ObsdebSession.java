/*
 * Saves and restores Swing component state like the base session, but can skip chosen components
 * and whole subtrees. Before each walk over the components, walkThrowComponent swaps the base save
 * and restore actions for inner subclasses that first ask isComponentToSave, so an excluded
 * component is neither written nor restored. Exclusions come from components registered by
 * reference and from root names turned into path prefixes. Instances are built only through
 * newObsdebSession, which recovers from an unreadable session file.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing;

import com.google.common.collect.Sets;

import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import jaxx.runtime.swing.session.State;
import jaxx.runtime.swing.session.SwingSession;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Obsdeb redefinition of a session to skip the state of some components on save and restore.
 */
public class ObsdebSession extends SwingSession {

    private static final Log log = LogFactory.getLog(ObsdebSession.class);

    protected Set<Component> unsavedComponents = Sets.newHashSet();

    protected Set<String> unsavedRootComponentNames = Sets.newHashSet();

    /**
     * If reading the file fails, the file is deleted and construction is retried once. A failed
     * delete or a second failure is thrown as ObsdebTechnicalException, so callers get either a
     * session or an unchecked exception.
     */
    public static ObsdebSession newObsdebSession(File file, boolean autoSave, Map<Class, State> additionalStates) {
        try {
            return new ObsdebSession(file, autoSave, additionalStates);

        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("Could not read obsdeb session file: " + file, e);
            }
            // file is corrupted ?
            // try to delete it
            if (file.exists()) {
                try {
                    FileUtils.forceDelete(file);
                } catch (IOException e1) {
                    throw new ObsdebTechnicalException("Could not delete file: %s", e1, file);
                }
            }
            try {
                // now retry
                return new ObsdebSession(file, autoSave, additionalStates);
            } catch (IOException e2) {
                throw new ObsdebTechnicalException("Could create obsdeb session from empty file: %s", e2, file);
            }
        }
    }

    private ObsdebSession(File file, boolean autoSave, Map<Class, State> additionalStates) throws IOException {
        super(file, autoSave, additionalStates);
    }

    @Override
    protected void walkThrowComponent(String path, Collection<Component> roots, Action action) {
        // The second instanceof test lets an action that is already of the filtering type pass
        // through rather than be replaced.
        if (action instanceof SaveStateAction && !(action instanceof ObsdebSaveStateAction)) {
            action = new ObsdebSaveStateAction();
        }
        if (action instanceof RestoreStateAction && !(action instanceof ObsdebRestoreStateAction)) {
            action = new ObsdebRestoreStateAction();
        }
        super.walkThrowComponent(path, roots, action);
    }

    public void addUnsavedComponent(Component unsavedComponent) {
        this.unsavedComponents.add(unsavedComponent);
    }

    public void addUnsavedComponents(Set<Component> unsavedComponents) {
        this.unsavedComponents.addAll(unsavedComponents);
    }

    public void addUnsavedRootComponentByName(String unsavedRootComponentName) {
        // The leading slash lets the name be matched as a path prefix. For example "main" excludes
        // "/main/table", but, being a plain prefix, it also excludes "/mainPanel".
        this.unsavedRootComponentNames.add("/" + unsavedRootComponentName);
    }

    /**
     * Root prefixes are checked first. Otherwise the component is kept unless it is in the set,
     * which a HashSet matches by equals and hashCode.
     */
    public boolean isComponentToSave(String path, Component c) {
        if (!unsavedRootComponentNames.isEmpty()) {
            for (String rootName : unsavedRootComponentNames) {
                if (path.startsWith(rootName)) {
                    return false;
                }
            }
        }
        return unsavedComponents.isEmpty() || !unsavedComponents.contains(c);
    }

    class ObsdebSaveStateAction extends SaveStateAction {

        @Override
        public void doAction(SwingSession session, String path, Component c) {
            // The session is expected to be an ObsdebSession. Returning early skips the base save
            // for an excluded component.
            if (!((ObsdebSession) session).isComponentToSave(path, c)) {
                return;
            }
            super.doAction(session, path, c);
        }
    }

    class ObsdebRestoreStateAction extends RestoreStateAction {

        @Override
        public void doAction(SwingSession session, String path, Component c) {
            if (!((ObsdebSession) session).isComponentToSave(path, c)) {
                return;
            }
            super.doAction(session, path, c);
        }
    }
}
