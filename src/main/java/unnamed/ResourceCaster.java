package unnamed;

final class ResourceCaster extends ArityFunction implements Callback<ResourceTree.ResourceTreeItem, ResourceHolder> {

	static public final ResourceCaster INSTANCE;

	static {
		INSTANCE = new ResourceCaster();
	}

	@Override final public ResourceHolder cast( final ResourceTree.ResourceTreeItem item ) {
		// Returns null rather than throwing when the item is not a ResourceHolder.
		return item instanceof ResourceHolder ? (ResourceHolder) item : null;
	}

	ResourceCaster() {
		super( 1 );
	}
}
