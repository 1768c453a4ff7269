package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
class DimensionDependency extends DependencyNode {
	DimensionDependency(WidgetRun run) {
		super(run);
	}
}
