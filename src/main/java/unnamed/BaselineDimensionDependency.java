/*
 * A dimension dependency that adds no behaviour and only passes its run upward.
 */
package unnamed;

class BaselineDimensionDependency extends DimensionDependency
{

  public BaselineDimensionDependency(WidgetRun run)
  {
    super(run);
  }

}
