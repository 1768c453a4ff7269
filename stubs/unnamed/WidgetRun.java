package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
abstract class WidgetRun implements Dependency {
	ConstraintWidget widget;
	DependencyNode start = new DependencyNode(this);
	DependencyNode end = new DependencyNode(this);
	Object runGroup;

	WidgetRun(ConstraintWidget widget) {
		this.widget = widget;
	}

	abstract void apply();

	public abstract void applyToWidget();

	abstract boolean supportsWrapComputation();

	abstract void clear();
}
