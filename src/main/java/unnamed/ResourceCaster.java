/*
 * Supplies one shared Kotlin function that narrows a resource tree item to ResourceHolder,
 * returning null for an item of any other type.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ResourceCaster extends Lambda<ResourceHolder> implements Function1<ResourceTree.ResourceTreeItem, ResourceHolder> {

	static public final ResourceCaster INSTANCE;

	static {
		INSTANCE = new ResourceCaster();
	}

	@Override final public ResourceHolder invoke( final ResourceTree.ResourceTreeItem item ) {
		return item instanceof ResourceHolder ? (ResourceHolder) item : null;
	}

	ResourceCaster() {
		super( 1 );
	}
}
