package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
class DependencyNode implements Dependency {
	enum Type { LEFT, RIGHT, TOP, BOTTOM }

	final WidgetRun run;
	boolean delegateToWidgetRun;
	Type type;
	int value;
	boolean resolved;
	final List<Dependency> dependencies = new ArrayList<>();
	final List<DependencyNode> targets = new ArrayList<>();

	DependencyNode(WidgetRun run) {
		this.run = run;
	}

	/** Takes the value and tells the nodes that depend on it. */
	void resolve(int value) {
		if (resolved) {
			return;
		}
		resolved = true;
		this.value = value;
		for (Dependency dependency : dependencies) {
			dependency.update(dependency);
		}
	}

	@Override
	public void update(Dependency dependency) {
		if (delegateToWidgetRun) {
			run.update(this);
		}
	}

	void clear() {
		targets.clear();
		dependencies.clear();
		resolved = false;
		value = 0;
	}
}
