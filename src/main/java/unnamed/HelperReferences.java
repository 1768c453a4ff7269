/*
 * Wires a barrier widget into the dependency graph and resolves its position. apply links the
 * barrier's start node to the matching edge node of each referenced widget and to the barrier's
 * own run nodes. update then places the barrier at the smallest or largest referenced edge plus
 * its margin. applyToWidget copies that value into the widget's x or y. Widgets that are not
 * barriers get no links.
 */
package unnamed;

class HelperReferences extends WidgetRun
{

  public HelperReferences(ConstraintWidget widget)
  {
    super(widget);
  }

  @Override
  void apply()
  {
    if (!(widget instanceof Barrier))
      return;
    start.delegateToWidgetRun = true;
    Barrier barrier = (Barrier) widget;
    int orientation = barrier.getBarrierType();
    boolean allowsGoneWidget = barrier.allowsGoneWidget();
    // The barrier type picks the edge. 0 and 1 use horizontal start or end nodes, 2 and 3 use
    // vertical start or end nodes. Any other value leaves the start node with no links.
    switch (orientation) {
      case 0: { // left
        start.type = DependencyNode.Type.LEFT;
        for (int i = 0; i < barrier.mWidgetsCount; i++) {
          ConstraintWidget widget = barrier.mWidgets[i];
          // Widgets with visibility 8 are skipped unless the barrier allows gone widgets.
          if (allowsGoneWidget || widget.getVisibility() != 8) {
            DependencyNode target = widget.horizontalRun.start;
            // Links in both directions. The referenced edge lists the barrier's start as a
            // dependency, and the start lists that edge as a target, which update later scans for
            // values.
            target.dependencies.add(start);
            start.targets.add(target);
          }
        }

        // Makes the barrier's own horizontal start and end nodes dependencies of its start node.
        addDependency(this.widget.horizontalRun.start);
        addDependency(this.widget.horizontalRun.end);
      }
      break;
      case 1: { // right
        start.type = DependencyNode.Type.RIGHT;
        for (int i = 0; i < barrier.mWidgetsCount; i++) {
          ConstraintWidget widget = barrier.mWidgets[i];
          if (allowsGoneWidget || widget.getVisibility() != 8) {
            DependencyNode target = widget.horizontalRun.end;
            target.dependencies.add(start);
            start.targets.add(target);
          }
        }

        addDependency(this.widget.horizontalRun.start);
        addDependency(this.widget.horizontalRun.end);
      }
      break;
      case 2: { // top
        start.type = DependencyNode.Type.TOP;
        for (int i = 0; i < barrier.mWidgetsCount; i++) {
          ConstraintWidget widget = barrier.mWidgets[i];
          if (allowsGoneWidget || widget.getVisibility() != 8) {
            DependencyNode target = widget.verticalRun.start;
            target.dependencies.add(start);
            start.targets.add(target);
          }
        }

        addDependency(this.widget.verticalRun.start);
        addDependency(this.widget.verticalRun.end);
      }
      break;
      case 3: { // bottom
        start.type = DependencyNode.Type.BOTTOM;
        for (int i = 0; i < barrier.mWidgetsCount; i++) {
          ConstraintWidget widget = barrier.mWidgets[i];
          if (allowsGoneWidget || widget.getVisibility() != 8) {
            DependencyNode target = widget.verticalRun.end;
            target.dependencies.add(start);
            start.targets.add(target);
          }
        }

        addDependency(this.widget.verticalRun.start);
        addDependency(this.widget.verticalRun.end);
      }
      break;
    }
  }

  /**
   * The reverse of the loop's linking: node becomes a dependency of start, and start a target of
   * node.
   */
  private void addDependency(DependencyNode node) {
    start.dependencies.add(node);
    node.targets.add(start);
  }

  @Override
  public void applyToWidget()
  {
    if (widget instanceof Barrier) {
      Barrier barrier = (Barrier) widget;
      int type = barrier.getBarrierType();
      // left or right barrier
      if (type == 0 || type == 1) {
        // Types 0 and 1 are the horizontal barriers, so the resolved value becomes x; all other
        // types set y.
        widget.setX(start.value);
      }
      else {
        widget.setY(start.value);
      }
    }
  }

  @Override
  boolean supportsWrapComputation()
  {
    return false;
  }

  @Override
  void clear()
  {
    // Drops the run group and clears the start node's state before the run is reused.
    runGroup = null;
    start.clear();
  }

  @Override
  public void update(Dependency dependency)
  {
    Barrier barrier = (Barrier) widget;
    final int orientation = barrier.getBarrierType();

    // positiveDistance tracks the smallest target value, with -1 meaning none seen yet.
    // negativeDistance tracks the largest, starting from 0. E.g. targets 40, 10 and 25 give 10 and
    // 40; with no targets they stay -1 and 0. The margin is then added, so a left barrier with
    // margin 8 resolves to 18.
    int positiveDistance = -1;
    int negativeDistance = 0;

    for (DependencyNode node : start.targets) {
      final int targetDistance = node.value;
      if (positiveDistance == -1 || targetDistance < positiveDistance)
        positiveDistance = targetDistance;
      if (negativeDistance < targetDistance)
        negativeDistance = targetDistance;
    }
    // left or top barrier takes the smallest target value, the others the largest
    if (orientation == 0 || orientation == 2)
      start.resolve(positiveDistance + barrier.getMargin());
    else
      start.resolve(negativeDistance + barrier.getMargin());
  }
}
