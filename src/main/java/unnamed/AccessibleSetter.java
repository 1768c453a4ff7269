/*
 * Makes a reflected member accessible by turning off Java's access checks for it.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;

final class AccessibleSetter extends AccessibleSetterBase {
    @Override
    public void makeAccessible(AccessibleObject ao) {
        ao.setAccessible(true);
    }
}
