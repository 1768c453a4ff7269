/*
 * Supplies a SettingsSnapshotSource; the call may fail with ConfigException.
 */
package unnamed;

public interface ThrowingSupplier
{
	SettingsSnapshotSource call() throws ConfigException;
}
