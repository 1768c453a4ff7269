package unnamed;

import android.content.AsyncTaskLoader;
import android.content.Context;

/** A background loader of the app; one flag tells every screen that one is at work. */
public abstract class BaseAsyncLoader<D> extends AsyncTaskLoader<D> {

	private static volatile boolean running;

	public BaseAsyncLoader(Context context) {
		super(context);
	}

	public static boolean isRunning() {
		return running;
	}

	public static void setRunning(boolean running) {
		BaseAsyncLoader.running = running;
	}
}
