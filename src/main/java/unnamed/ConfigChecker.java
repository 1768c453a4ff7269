/*
 * Returns true once Checks.checkNotNull accepts config; options are ignored.
 */
package unnamed;

public final class ConfigChecker {
    public static boolean isValid(Options options, Config config) {
        Checks.checkNotNull(config, "config");
        return true;
    }
}
