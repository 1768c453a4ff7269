package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the interface of the Toughpad service on Panasonic devices, which can't be had
 * here: the members that ToughpadApi calls. A service that implements Stub answers in its own
 * process; other binders give no interface.
 */
public interface ToughpadInterface extends IInterface {

	int getVersion() throws RemoteException;

	abstract class Stub extends Binder implements ToughpadInterface {
		private static final String DESCRIPTOR = "com.panasonic.toughpad.android.contract.IToughpadApi";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ToughpadInterface asInterface(IBinder binder) {
			return binder == null ? null : (ToughpadInterface) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
