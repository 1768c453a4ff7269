package unnamed;

/** A set of configuration data that the app hands to its application base as it is. */
public final class ConfigSet {
}
