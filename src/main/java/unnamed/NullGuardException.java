/*
 * NullPointerException subtype with no added members, so it can be caught apart from other null
 * failures.
 */
package unnamed;

public class NullGuardException extends NullPointerException {
}
