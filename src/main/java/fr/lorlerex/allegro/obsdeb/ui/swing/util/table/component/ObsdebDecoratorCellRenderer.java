/*
 * Table cell renderer that formats values through a nuiton Decorator, fixing the parent's second
 * argument to true, and exposes that decorator to callers.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import jaxx.runtime.swing.renderer.DecoratorTableCellRenderer;

import org.nuiton.decorator.Decorator;

public class ObsdebDecoratorCellRenderer extends DecoratorTableCellRenderer {

	public ObsdebDecoratorCellRenderer(Decorator<?> decorator) {
		super(decorator, true);
	}

	public Decorator<?> getDecorator() {
		return decorator;
	}

}
