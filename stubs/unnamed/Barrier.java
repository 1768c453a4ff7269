package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
class Barrier extends ConstraintWidget {
	ConstraintWidget[] mWidgets = new ConstraintWidget[0];
	int mWidgetsCount;
	private int barrierType;
	private boolean allowsGoneWidget = true;
	private int margin;

	int getBarrierType() {
		return barrierType;
	}

	boolean allowsGoneWidget() {
		return allowsGoneWidget;
	}

	int getMargin() {
		return margin;
	}
}
