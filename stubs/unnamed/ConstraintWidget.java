package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
class ConstraintWidget {
	WidgetRun horizontalRun;
	WidgetRun verticalRun;
	private int visibility;
	private int x;
	private int y;

	int getVisibility() {
		return visibility;
	}

	void setX(int x) {
		this.x = x;
	}

	void setY(int y) {
		this.y = y;
	}
}
