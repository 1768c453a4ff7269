/*
 * Declares a closeable resource type whose nested factory, built from the base factory and
 * ResourceCaster, is created when the class loads.
 */
package unnamed;

import java.io.Closeable;

public abstract class ResourceHolder extends ResourceBase implements Closeable {

	static {
		// Instantiates the factory when the class is loaded
		new Factory( null );
	}

	public static final class Factory  extends   TypedFactory<ResourceBase,   ResourceHolder> { private Factory() {super( ResourceBase.FACTORY, ResourceCaster.INSTANCE );}

		public Factory( ConstructorMarker marker ) {
			this();
		}

	}

}
