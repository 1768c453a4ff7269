package unnamed;

/** Told when the device's key service (the Toughpad API) is bound or lost. */
public interface ApiListener {
	void onApiConnected(int version);

	void onApiDisconnected();
}
