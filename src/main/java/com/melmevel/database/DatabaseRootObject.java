/*
 * Empty abstract class marked deprecated; it declares no members.
 */
package com.melmevel.database;

@Deprecated
public abstract class DatabaseRootObject {
}
