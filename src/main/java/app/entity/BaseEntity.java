/*
 * Gives subclasses a public long id whose default is -1.
 */
package app.entity;

public abstract class BaseEntity {
    public long id = -1;
}
